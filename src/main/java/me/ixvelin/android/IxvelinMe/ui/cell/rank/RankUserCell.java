/*
 * Adds a rank badge to a user row. The number comes from the index carried in the cell data when
 * one is set, otherwise from the list position. Ranks 1 to 10 are shown and the rest are hidden.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.user.UserCell;
import me.ixvelin.framework.widget.cell.CellData;

public class RankUserCell extends UserCell {

    private TextView rankNumberView;

    public RankUserCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bind(int position, CellData data) {
        super.bind(position, data);
        try {
        	// An index of -1 means none was given, so the list position is used. For example,
        	// index 4 at position 12 shows "5".
        	int p = data.index;
        	if(p==-1)
        		p=position;
            if (p < 10) {
            	int padding = (int)(4 * getResources().getDisplayMetrics().density);
            	if(p == 9){
            		padding=padding/2;
            	}
            	rankNumberView.setPadding(padding, 0, 0, 0);
                rankNumberView.setText((p + 1) + "");
                rankNumberView.setVisibility(View.VISIBLE);
            } else {
                rankNumberView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are only logged, and the parent's binding stays in place.
            e.printStackTrace();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rankNumberView = (TextView) findViewById(R.id.ranknumber);
    }

}
