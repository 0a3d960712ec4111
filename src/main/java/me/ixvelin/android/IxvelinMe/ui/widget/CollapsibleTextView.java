/*
 * A LinearLayout that inflates a content text view and a toggle label, then works out after layout
 * whether the text needs collapsing. setDescription and a tap on the toggle both reset
 * layoutChecked and request a new layout. The next onLayout checks the line count once. Text of
 * two lines or fewer hides the toggle; longer text posts collapseTask, so the work runs after the
 * current layout pass has finished.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;

/**
 * 可折叠文本框，默认2行
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    TextView contentView;
    TextView toggleView;
    int collapseState;
    String shrinkText;
    String spreadText;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shrinkText = context.getString(R.string.desc_shrinkup);
        spreadText = context.getString(R.string.desc_spread);
        final View view = inflate(context, R.layout.collapsible_textview, this);
        contentView = (TextView) view.findViewById(R.id.desc_tv);
        toggleView = (TextView) view.findViewById(R.id.desc_op_tv);
        toggleView.setOnClickListener(this);
    }

    public final void setDescription(CharSequence desc, TextView.BufferType bufferType) {
        contentView.setText(desc, bufferType);
        // Every new description resets collapseState to 2 before the line count is checked again.
        collapseState = 2;
        layoutChecked = false;
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        layoutChecked = false;
        requestLayout();
    }

    /**
     * Makes sure the line check runs only once for each reset. Without it, any layout the check
     * itself triggers would run the check again.
     */
    private boolean layoutChecked;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!layoutChecked) {
            layoutChecked = true;
            // getLineCount is only meaningful after layout, which is why the check runs here and
            // not in setDescription.
            if (contentView.getLineCount() <= 2) {//不超过2行，不折叠
                collapseState = 0;
                toggleView.setVisibility(View.GONE);
                contentView.setMaxLines(3);
            } else {
                // Posting defers the work to the message queue instead of changing views during
                // layout.
                post(collapseTask);
            }
        }
    }

    private CollapseRunnable collapseTask = new CollapseRunnable(this);
}
