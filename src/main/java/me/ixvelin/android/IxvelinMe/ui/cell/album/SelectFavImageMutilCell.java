/*
 * A row of multi-select image cells. onFinishInflate collects the children and makes each one a
 * square sized to share the screen width. bind fills each column from the row's list and marks it
 * selected when the current page's selected ids contain its global id. A click turns the column
 * into a global index and passes it to the listener's toggleItem.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.album;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.CellBinder;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SizableCell;
import me.ixvelin.android.IxvelinMe.ui.view.album.SelectImageView;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

public class SelectFavImageMutilCell extends LinearLayout implements
        View.OnClickListener, Cell {


    private ImageSelectListener itemClickListener;
    private int itemSpacing = 0;
    private int currentRow;
    protected List cellViews = new ArrayList();


    public SelectFavImageMutilCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spacing comes from the first attribute of spacingAttrs, and is 0 when absent.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.spacingAttrs);
        itemSpacing = array.getDimensionPixelSize(0, 0);
        array.recycle();
    }

    @Override
    public final void bind(int row, CellData cellData) {
        this.currentRow = row;
        List list = (List) cellData.data;
        int viewCount = cellViews.size();
        int dataCount = list.size();
        for (int i = 0; i < viewCount; i++) {
            View view = (View) cellViews.get(i);
            try {
                CellBinder binder = (CellBinder) view;
                view.setTag(i);
                view.setOnClickListener(this);
                // Columns past the end of the data become INVISIBLE, so the remaining cells keep
                // their width.
                if (i >= dataCount) {
                    view.setVisibility(View.INVISIBLE);
                } else {

                    // Global id of the cell; for example, row 2 and column 1 give 7.
                    int id = row * 3 + i;

                    PageNavigator nav = PageNavigator.getInstance();
                    SelectImageView v = (SelectImageView) nav.getCurrent();
                    // Selection is set before bindData because SelectFavImageSingleCell.bindData
                    // reads isSelected to show its check icon and overlay.
                    view.setSelected(v.getSelectedIds().contains(id + ""));
                    binder.bindData(list.get(i), id);
                    view.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void setItemClickListener(ImageSelectListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The tag is the column set in bind; with 3 children, row 2 and column 1 give index 7.
        int index = ((Integer) view.getTag()).intValue() + currentRow * getChildCount();
        if (itemClickListener != null) {
            itemClickListener.toggleItem(index);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cellViews.clear();
        int count = getChildCount();
        // The cells share the screen width minus count + 1 gaps. For example, 1080 px, 6 px
        // spacing and 3 children give (1080 - 24) / 3 = 352. Each child must implement
        // SizableCell.
        int width = (getResources().getDisplayMetrics().widthPixels - itemSpacing
                * (count + 1)) / count;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            cellViews.add(v);
            ((SizableCell) v).setImageSize(width, width);
        }
        requestLayout();
    }

}
