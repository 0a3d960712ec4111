/*
 * Shows a row of related-image thumbnails from a JSON array. onFinishInflate collects the content
 * layout's children and sizes each one as a square sharing the screen width. bind gives each
 * visible child the whole array and its own index, and hides children past the array's end. Each
 * child is cast to both SizableCell and RelativeSingleImageCell.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SizableCell;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;

public class RelativeImageCell extends RelativeLayout implements View.OnClickListener, Cell {

    /**
     * Children in layout order; the child at index i shows item i.
     */
    protected List<View> cells = new ArrayList<View>();
    private LinearLayout contentLayout;
    public RelativeImageCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public final void bind(int pos, CellData data)
    {
        JSONArray items = (JSONArray)data.data;
        int cellCount = cells.size();
        int itemCount = items.length();
        for(int i = 0; i < cellCount ; i++)
        {
            View v = cells.get(i);
            RelativeSingleImageCell ac = (RelativeSingleImageCell)v;
            if(i >= itemCount)
            {
                // INVISIBLE keeps the slot's space, so the other thumbnails keep their width and
                // place.
                v.setVisibility(View.INVISIBLE);
            }
            else
            {
                // The whole array is passed, and the child keeps it so a click can open every item
                // in a pager starting at i.
                ac.bindItem(i, items);
                v.setVisibility(View.VISIBLE);
            }
        }
    }
    
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        contentLayout = (LinearLayout)findViewById(R.id.content);
        // At least one child is required, because the width below divides by this count.
        int containerCount = contentLayout.getChildCount();
        // square cells sharing the screen width, with a margin around each
        int imageWidth = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.common_margin) * (containerCount + 1)) / (containerCount);
        // For example, 4 children on a 720-pixel screen with a 10-pixel margin get (720 - 10*5) /
        // 4 = 167 pixels each, after integer division.
        for(int i = 0; i < containerCount; i++)
        {
            View v = contentLayout.getChildAt(i);
            cells.add(v);
            SizableCell cb = (SizableCell)v;
            cb.setImageSize(imageWidth, imageWidth);
        }
    }

    /**
     * Does nothing; each child handles its own clicks.
     */
    @Override
    public void onClick(View view) { }
}
