/*
 * Shows the cover choices and marks the row whose position equals the view's selectedPosition.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.framework.widget.cell.Cell;

/** The covers to pick from, one a row; the picked one is marked. */
final class CoverListAdapter extends ContentAdapter {
	private final CoverListView view;

	CoverListAdapter(CoverListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// With a null root, the layout_* attributes of the cell's XML root are not applied.
		return View.inflate(view.getContext(), R.layout.cover_list_cell, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView : createView(0, parent);
		// The selected state is set on every bind, so a recycled cell never keeps a mark from its
		// earlier position. The cast below needs the layout's root to be a Cell.
		cell.setSelected(position == view.selectedPosition);
		((Cell) cell).bind(position, getEntry(position));
		return cell;
	}
}
