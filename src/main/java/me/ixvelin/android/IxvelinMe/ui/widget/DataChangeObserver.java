package me.ixvelin.android.IxvelinMe.ui.widget;

import android.database.DataSetObserver;

/** The list's rows changed: its last row is sized again at the next layout. */
final class DataChangeObserver extends DataSetObserver {
	private final UserCustomListView listView;

	DataChangeObserver(UserCustomListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		listView.needResize = true;
	}

	@Override
	public void onInvalidated() {
		listView.needResize = true;
	}
}
