/*
 * A focusable popup, dismissed by outside touches, holding a ListView. Each row is inflated from
 * one item layout and bound as a Cell. Items arrive as CellData, either directly or wrapped from a
 * JSONArray with their index, and the row at selectedIndex is drawn selected. The item layout must
 * be set before rows are drawn, since the adapter inflates it then.
 */
package me.ixvelin.android.IxvelinMe.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;

/** A drop-down menu of cells (the item layout's Cell shows each item); the selected one is marked. */
public class PopupMenu extends android.widget.PopupWindow {
	public ListView contentView;
	private final List<CellData> items = new ArrayList<CellData>();
	private int itemLayout;
	/**
	 * -1 matches no position, so no row is marked. setSelectedIndex does not refresh the list; the
	 * mark shows the next time rows are drawn.
	 */
	private int selectedIndex = -1;
	private final MenuAdapter adapter = new MenuAdapter();

	public PopupMenu() {
		super(MainActivity.getInstance());
		Context context = MainActivity.getInstance();
		FrameLayout frame = new FrameLayout(context);
		contentView = new ListView(context);
		contentView.setDivider(null);
		contentView.setAdapter(adapter);
		// The list is a fixed 160dp wide, for example 480 px at density 3.0; its height wraps the
		// rows.
		frame.addView(contentView, new FrameLayout.LayoutParams((int) (160 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(frame);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public final void setItemLayout(int layout) {
		this.itemLayout = layout;
	}

	public final void setItems(List<CellData> list) {
		// The entries are copied, so later changes to the caller's list do not reach the menu.
		items.clear();
		items.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public final void setJsonItems(JSONArray array) {
		List<CellData> list = new ArrayList<CellData>();
		for (int i = 0; i < array.length(); i++) {
			CellData data = new CellData();
			// optJSONObject gives null for an entry that is not an object, so such an item carries
			// null data.
			data.data = array.optJSONObject(i);
			data.index = i;
			list.add(data);
		}
		setItems(list);
	}

	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		contentView.setOnItemClickListener(listener);
	}

	private final class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row shares one layout, so any recycled view fits as it is. The layout's root
			// must be a Cell for the cast below.
			View view = convertView != null ? convertView : View.inflate(parent.getContext(), itemLayout, null);
			((Cell) view).bind(position, items.get(position));
			view.setSelected(position == selectedIndex);
			return view;
		}
	}
}
