/*
 * Handles the answer to one comments request for an image detail. It writes the view's paging
 * counters from the offset fixed when the request was made, then hands the JSON to a CommentLoader
 * that fills the adapter. A failure goes to the view's own refresh-error handling.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of an image's comments: the first replaces the comments shown, a later one is appended. */
final class CommentsLoadedCallback implements ResponseCallback {
	private final OriginalDetailView view;
	private final int offset;

	CommentsLoadedCallback(OriginalDetailView view, int offset) {
		this.view = view;
		this.offset = offset;
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONArray items = json.optJSONArray("item");
		int count = items == null ? 0 : items.length();
		view.pageOffset = offset;
		view.lastLoadCount = count;
		// Example: offset 20 with 10 items sets nextOffset and totalCount to 30. A missing "item"
		// array counts as 0.
		view.nextOffset = offset + count;
		view.totalCount = offset + count;
		new CommentLoader(view.pullListLayout, view.adapter, view, 1, 0, 0).load(new JSONObject[] { json });
	}

	@Override
	public void onFailure(int code, String message) {
		view.onRefreshError();
	}
}
