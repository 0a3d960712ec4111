package me.ixvelin.android.IxvelinMe.ui.view.user;

import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.json.JSONObject;

/** A page of a user tab's list: counted and kept, then put into the list at the position asked for. */
final class PageCallback extends BasePagerView.PageHandler {
	private final int position;
	private final int top;

	PageCallback(BlankListView view, int offset, int position, int top) {
		super(view, offset);
		this.position = position;
		this.top = top;
	}

	@Override
	public void onSuccess(JSONObject json) {
		super.onSuccess(json);
		BlankListView list = (BlankListView) view;
		new CommentLoader(list.pullLayout, list.adapter, list, list.listType, position, top).load(new JSONObject[]{json});
	}
}
