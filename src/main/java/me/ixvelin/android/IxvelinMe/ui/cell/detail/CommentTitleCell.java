/*
 * Shows a title made of a fixed label plus a comment count, and shows or hides an empty-state view
 * based on that count. The title view is looked up in onFinishInflate, so setCommentCount works
 * only after inflation.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;

public class CommentTitleCell extends LinearLayout {

    private TextView titleView;
    public CommentTitleCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public final void setCommentCount(int count)
    {
        titleView.setText("评论 " + count);
        // Only a positive count hides the empty view; zero or a negative count shows it.
        if(count > 0)
        {
            findViewById(R.id.empty).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        }
    }
    
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        titleView = (TextView)findViewById(R.id.title);
    }
}
