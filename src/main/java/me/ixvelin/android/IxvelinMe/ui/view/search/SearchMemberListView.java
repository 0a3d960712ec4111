/*
 * Member search tab: requests type "user", which the base class binds through UserListBinder, with
 * page size 1 and a MemberAdapter.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.content.Context;

public class SearchMemberListView extends SearchChildView {

	public SearchMemberListView(Context context) {
		super(context);
		pageSize = 1;
		searchType="user";
	}

	@Override
	public final void initView() {
		super.initView();
		adapter = new MemberAdapter(this);
		listView.setAdapter(adapter);
	}
}
