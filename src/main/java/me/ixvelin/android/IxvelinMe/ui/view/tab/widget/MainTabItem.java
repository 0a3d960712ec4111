/*
 * A tab-bar item that inflates its own layout into itself and shows, as the tab image, the
 * drawable from the first attribute of its MainTabItem styleable. It also holds a text badge that
 * starts hidden. Callers toggle the badge with showText and hideText. The image is set once, at
 * construction.
 */
package me.ixvelin.android.IxvelinMe.ui.view.tab.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;

public class MainTabItem extends RelativeLayout {
    private ImageView imageView;
    private TextView iconView;
    private Drawable tabDrawable;

    public MainTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.bar_main_item_layout, this);
        imageView = (ImageView) this.findViewById(R.id.image);
        iconView = (TextView) this.findViewById(R.id.icon);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTabItem);
        // Index 0 is the first attribute declared in the MainTabItem styleable. When that
        // attribute is absent, the drawable is null and the image view stays empty.
        tabDrawable = typedArray.getDrawable(0);
        typedArray.recycle();
        // hide icon as default
        iconView.setVisibility(View.INVISIBLE);
        imageView.setImageDrawable(tabDrawable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * hide icon of tab
     */
    public final void hideText() {
        iconView.setVisibility(View.INVISIBLE);
    }

    /**
     * show icon of tab with text
     */
    public final void showText(final String text) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setText(text);
    }

}
