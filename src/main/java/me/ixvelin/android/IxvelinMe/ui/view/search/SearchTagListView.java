/*
 * Tag search tab: requests type "tag" with page size 1 and shows results in a TagAdapter.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.content.Context;

public class SearchTagListView extends SearchChildView {

	public SearchTagListView(Context context) {
		super(context);
		pageSize = 1;
		searchType="tag";
	}

	@Override
	public final void initView() {
		super.initView();
		adapter = new TagAdapter(this);
		listView.setAdapter(adapter);
	}

}
