/*
 * Fills the inherited row of image-with-text child cells from a list carried in CellData. Slots
 * past the list's end are hidden. The row's bottom padding depends on whether the data index is
 * Integer.MAX_VALUE.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.MultipleImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SingleImageWithTextCell;
import me.ixvelin.framework.widget.cell.CellData;

public class CategoryCell extends MultipleImageCell {

	public CategoryCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(final int groupId, final CellData data) {

		// data.data must be a List; any other type throws ClassCastException here.
		final List datas = (List) data.data;
		final int count = this.cells.size();
		final int dataLen = datas.size();
		for (int i = 0; i < count; i++) {

			final View childView = (View) this.cells.get(i);
			final SingleImageWithTextCell cell = (SingleImageWithTextCell) childView;
			// INVISIBLE rather than GONE keeps the empty slot's space, so filled slots stay in
			// their positions.
			if (i >= dataLen) {
				childView.setVisibility(View.INVISIBLE);
			} else {
				// Each child gets a flat index of groupId*3 + i; for example, groupId 2 and slot 1
				// give 7.
				cell.bindData(datas.get(i), groupId*3 + i);
				childView.setVisibility(View.VISIBLE);
			}
		}
		// Both branches set padding, so a rebound view never keeps the previous row's padding.
		// Integer.MAX_VALUE gets none; every other index gets common_margin.
		if (data.index != Integer.MAX_VALUE) {
			final int bottomMargin = getResources().getDimensionPixelSize(R.dimen.common_margin);
			this.setPadding(0, 0, 0, bottomMargin);
		} else {
			this.setPadding(0, 0, 0, 0);
		}

	}
}
