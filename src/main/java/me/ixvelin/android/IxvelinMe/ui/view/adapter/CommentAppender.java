package me.ixvelin.android.IxvelinMe.ui.view.adapter;

import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.PullListLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/** Puts a first page that came with another answer (a user's page and its first images) into a list. */
public class CommentAppender extends CommentLoader {

	public CommentAppender(PullListLayout pullListLayout, ContentAdapter adapter, BasePagerView view, int columns) {
		super(pullListLayout, adapter, view, columns, 0, 0);
	}

	public void start(JSONObject[] pages) {
		JSONArray items = pages[0].optJSONArray("item");
		int count = items == null ? 0 : items.length();
		view.pageOffset = 0;
		view.lastLoadCount = count;
		view.nextOffset = count;
		view.totalCount = count;
		load(pages);
	}
}
