/*
 * Inflates a tip cell and fills it on every getView with the name field of that row's JSON object.
 * ResultAdapter reuses it for the results page.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.search.SearchTipCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

import org.json.JSONObject;

/** The tips shown under a search input while typing. */
class TipsAdapter extends ContentAdapter {
	/**
	 * Any View will do, since only its context is used.
	 */
	private final View view;

	TipsAdapter(View view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		return LayoutInflater.from(view.getContext()).inflate(R.layout.search_tip_cell, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView returns a new or recycled cell. The tip is set on every call, so a
		// recycled cell never keeps an earlier name.
		SearchTipCell cell = (SearchTipCell) super.getView(position, convertView, parent);
		cell.setTip(((JSONObject) getEntry(position).data).optString("name"));
		return cell;
	}
}
