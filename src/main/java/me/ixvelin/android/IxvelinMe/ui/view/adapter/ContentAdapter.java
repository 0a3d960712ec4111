package me.ixvelin.android.IxvelinMe.ui.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

/** A list's rows: each CellData is shown by the cell view its type asks for. */
public abstract class ContentAdapter extends BaseAdapter {
	protected final List<CellData> items = new ArrayList<CellData>();

	/** The cell view for rows of type. */
	protected abstract View createView(int type, ViewGroup parent);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public final CellData getEntry(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellData data = items.get(position);
		View view = convertView != null ? convertView : createView(data.type, parent);
		if (view instanceof Cell) {
			((Cell) view).bind(position, data);
		}
		return view;
	}

	public final void add(CellData data) {
		items.add(data);
		notifyDataSetChanged();
	}

	public final void setItems(List<CellData> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	public final List<CellData> getItems() {
		return items;
	}

	public final void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/** The list's views are going: the rows are let go with them (the content cache keeps them). */
	public final void releaseViews() {
		items.clear();
		notifyDataSetInvalidated();
	}
}
