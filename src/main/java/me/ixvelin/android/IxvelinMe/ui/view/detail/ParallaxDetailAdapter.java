/*
 * The rows under the parallax image use three view types, so the list recycles user, tag and
 * comment cells separately.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The rows under the parallax image: the author (type 1), the tags (type 2), then the comments. */
final class ParallaxDetailAdapter extends ContentAdapter {
	private final ParallaxDetailView view;

	ParallaxDetailAdapter(ParallaxDetailView view) {
		this.view = view;
	}

	@Override
	public int getViewTypeCount() {
		// The count must exceed every type a CellData carries; types 0, 1 and 2 fit.
		return 3;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		switch (type) {
		case 1:
			return View.inflate(view.getContext(), R.layout.user_cell, null);
		case 2:
			return View.inflate(view.getContext(), R.layout.detail_tags_cell, null);
		// Type 0 and any other type get a comment cell.
		default:
			return View.inflate(view.getContext(), R.layout.message_info_cell, null);
		}
	}
}
