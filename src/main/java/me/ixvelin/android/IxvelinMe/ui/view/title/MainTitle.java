/*
 * Title bar variant that exposes its back and right image views to callers instead of wrapping
 * them in setters. Right-button clicks reach the listener through BaseTitle, and back clicks go to
 * a BackClickListener bound to this title. Both getters return null until onFinishInflate has run.
 */
package me.ixvelin.android.IxvelinMe.ui.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import me.ixvelin.TopAndroid2.R;

public class MainTitle extends BaseTitle {
    private ImageView backButton;
    private ImageView buttonView;
    public MainTitle(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static MainTitle newInstance(final Context context) {
    	
        return (MainTitle) View.inflate(context, R.layout.title_main_layout,
                null);
    }

    public final ImageView getButton() {
        return buttonView;
    }

    public final ImageView getBackButton() {
        return backButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        buttonView = (ImageView) findViewById(R.id.button);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));
    }

}
