/*
 * Arranges ranked images as one large tile followed by rows of small tiles, all sized from the
 * screen width. onFinishInflate sizes the tiles and collects them in display order into cells.
 * bind then has each tile show the JSON array entry at its own index, so tile order equals rank
 * order.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.rank;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;

public class RankImageCell extends LinearLayout implements Cell {

    public RankImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RankImageCell);
        // Reads the first RankImageCell styleable attribute as the gap in pixels, defaulting to 0.
        spacing = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    public final void bind(int position, CellData data) {
        JSONArray ja = (JSONArray) data.data;
        // Each tile gets the whole array and its index into it, so the array needs at least
        // cells.size() entries.
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            RankSingleImageCell cell = cells.get(i);
            cell.bindItem(ja, i);
        }
    }

    /**
     * Holds the first child, then each row's children from left to right, which gives the index
     * each tile binds.
     */
    private List<RankSingleImageCell> cells = new ArrayList<RankSingleImageCell>();
    private int spacing = 0;
    private ViewGroup container;
    private RankSingleImageCell firstCell;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any exception during setup is only printed, which can leave cells holding fewer tiles
        // than the layout shows.
        try {
        	container=this;
            firstCell = (RankSingleImageCell) container.getChildAt(0);
            int width = getResources().getDisplayMetrics().widthPixels;
            // With width 1080 and spacing 20: w = 500, w2 = 250, h2 = 240, and h1 = 480 plus
            // image_margin. The large tile therefore spans two small rows and the margin between
            // them.
            int w = (width - spacing * 4) / 2;
            int w2 = w / 2;
            int h2 = w2 - spacing / 2;
            int h1 = h2 * 2 + getResources().getDimensionPixelSize(R.dimen.image_margin);
            firstCell.setImageSize(w, h1);
            cells.add(firstCell);
            ViewGroup row;
            for (int i = 1; i < container.getChildCount(); i++) {
                row = (ViewGroup) container.getChildAt(i);
                int colCount = row.getChildCount();
                for (int j = 0; j < colCount; j++) {
                    RankSingleImageCell c = (RankSingleImageCell) row
                            .getChildAt(j);
                    cells.add(c);
                    c.setImageSize(w2, h2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The empty body keeps layout requests from this view and its tiles from going further up the
     * hierarchy.
     */
    @Override
    public void requestLayout(){
    	
    }

}
