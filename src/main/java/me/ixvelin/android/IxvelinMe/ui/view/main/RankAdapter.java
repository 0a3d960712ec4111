/*
 * Inflates the chart rows by view type. Types 2 to 4 get their own layouts and all others get the
 * title.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The charts' rows: 1 a section title, 2 the hot images, 3 two hot albums, 4 a hot user. */
final class RankAdapter extends ContentAdapter {

	/**
	 * The view passed in is not kept.
	 */
	RankAdapter(RankView view) {
	}

	@Override
	public int getViewTypeCount() {
		// Types run from 0 to 4, so the count is 5.
		return 5;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		// Type 1, and any unmatched type, keeps this title layout.
		int layout = R.layout.rank_title_cell;
		if (type == 2) {
			layout = R.layout.rank_image_cell;
		} else if (type == 3) {
			layout = R.layout.rank_album_cell;
		} else if (type == 4) {
			layout = R.layout.rank_user_cell;
		}
		return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
	}
}
