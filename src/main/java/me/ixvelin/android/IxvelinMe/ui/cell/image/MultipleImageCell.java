/*
 * Row of equal square image cells filled from a list of items. onFinishInflate collects the
 * children and sizes each one from the screen width; bind then gives item i to child i and hides
 * children that have no item.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

public class MultipleImageCell extends LinearLayout implements Cell {

	private String sourceKey;
	/**
	 * Children in layout order; each must implement SizableCell, and CellBinder to show data.
	 */
	protected List cells = new ArrayList();

	public MultipleImageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.multipleImageCell);
		spacing = array.getDimensionPixelSize(0, 0);
		array.recycle();
	}

	@Override
	public void bind(int index, CellData data) {
		List imageList = (List) data.data;
		int cellCount = cells.size();
		int imageCount = imageList.size();
		// Surplus cells become INVISIBLE rather than GONE, so the others keep their slots. The
		// global position assumes three cells per row; for example, row 2, cell 1 gives 7.
		for (int i = 0; i < cellCount; i++) {
			View cell =(View) cells.get(i);
			try {
				CellBinder cellBinder = (CellBinder) cell;
				if (i >= imageCount) {
					cell.setVisibility(View.INVISIBLE);
				} else {
					Object imageData = imageList.get(i);
					cellBinder.bindData(imageData, index * 3 + i);
					cell.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				cell.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so the spacing read from the styled
	 * attributes is kept.
	 */
	private int spacing = 0;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int childCount = this.getChildCount();
		int w = getResources().getDisplayMetrics().widthPixels;
		// For example, a 1080 px screen with 10 px spacing and three children gives (1080 - 40) /
		// 3 = 346 px. At least one child is needed, since zero children divides by zero.
		int cellWH = (w - (spacing)*(childCount+1))/childCount;
		for(int i=0;i<childCount;i++){
			View child = this.getChildAt(i);
			cells.add(child);
			((SizableCell)child).setImageSize(cellWH, cellWH);
		}
	}

	public final void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
		int childCount = this.getChildCount();
		for(int i=0;i<childCount;i++){
			View child = this.getChildAt(i);
			if(child instanceof SingleImageCell){
				SingleImageCell c = (SingleImageCell) child;
				c.setSourceKey(sourceKey);
			}
		}
	}

	/**
	 * The override is empty, so layout requests from this row, or passed up from its children,
	 * stop here.
	 */
	@Override
	public void requestLayout() {//disable 
	}
}
