/*
 * Adds a rank badge to an album list row. After the parent binds the row, positions 0 to 9 get a
 * visible 1-based number and later rows hide the badge. The badge view is looked up in
 * onFinishInflate, which must run before bind.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.list.AlbumListCell;
import me.ixvelin.framework.widget.cell.CellData;

public class RankAlbumListCell extends AlbumListCell  {

    private TextView rankNumberView;

    public RankAlbumListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bind(int position, CellData data) {
        super.bind(position, data);
        try {
            if (position < 10) {
            	// This converts 4dp of left padding to pixels, which is 8 at density 2.0. Position
            	// 9 halves it to 4, since its label "10" is the only two-digit one.
            	int p = (int)(4 * getResources().getDisplayMetrics().density);
            	if(position == 9){
            		p=p/2;
            	}
            	rankNumberView.setPadding(p, 0, 0, 0);
                rankNumberView.setText((position + 1) + "");
                rankNumberView.setVisibility(View.VISIBLE);
            } else {
                rankNumberView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rankNumberView = (TextView) findViewById(R.id.ranknumber);
    }


}
