/*
 * Base title bar shared by the concrete title classes. It reads the title-bar height in pixels
 * once at construction and forwards clicks on a child with id button to an optional TitleListener.
 * It also draws two one-pixel divider lines along its bottom edge. Subclasses call
 * super.onFinishInflate so that this wiring exists before they look up their own children, and
 * they override onClick to handle their own ids before falling back here.
 */
package me.ixvelin.android.IxvelinMe.ui.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import me.ixvelin.TopAndroid2.R;

public class BaseTitle extends FrameLayout implements View.OnClickListener {
    private int titleHeight;
    protected TitleListener listener;
    protected View button;

    public BaseTitle(Context context) {
        super(context);
        titleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
    }

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
    }

    public final int getTitleHeight() {
        return titleHeight;
    }

    public void setTitle(final String title) {
    }

    public final void setListener(final TitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTitleClick(v);
        }
    }

    private View topLine;
    private View bottomLine;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = findViewById(R.id.button);
        // A layout without a button child gets no click forwarding.
        if (button != null) {
            button.setOnClickListener(this);
        }
        topLine = new View(this.getContext());
        bottomLine = new View(this.getContext());
        topLine.setBackgroundColor(this.getContext().getResources().getColor(R.color.line_title_bottom_1st));
        bottomLine.setBackgroundColor(this.getContext().getResources().getColor(R.color.line_title_bottom_2nd));
        // The divider views are added after inflation, so they are the last children and draw over
        // the inflated content.
        this.addView(topLine);
        this.addView(bottomLine);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (topLine != null) {
            // Coordinates are relative to this view. For a bar 48 pixels tall, the upper line
            // covers row 46 and the lower line row 47, so the two colors stack at the very bottom.
            topLine.layout(0, bottom - top - 2, right - left, bottom - top - 1);
        }
        if (bottomLine != null) {
            bottomLine.layout(0, bottom - top - 1, right - left, bottom - top);
        }
    }
}
