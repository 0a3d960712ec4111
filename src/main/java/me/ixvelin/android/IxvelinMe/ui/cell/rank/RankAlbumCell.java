/*
 * Lays out one row of album tiles in a ranking list. bind casts the cell data to a list of album
 * JSON objects and gives each child, which must be a RankSingleAlbumCell, the entry at the same
 * index together with its overall position.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class RankAlbumCell extends LinearLayout implements Cell {

    public RankAlbumCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bind(int position, CellData data) {
        List<JSONObject> list =(List<JSONObject>) data.data;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
        	RankSingleAlbumCell cell =(RankSingleAlbumCell) getChildAt(i);
            // The position is row index times two plus column: data.index 3 and child 1 give
            // position 7, shown as rank 8. The list needs at least as many entries as there are
            // children, or get throws.
            cell.bindAlbum(list.get(i),data.index*2+i);
        }
    }
    
    /**
     * The empty body drops layout requests, including those passed up from child views, so they go
     * no further up the hierarchy.
     */
    @Override
    public void requestLayout(){
    	
    }

}
