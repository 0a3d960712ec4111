/*
 * Handles the answer to a "load more comments" request on the parallax detail. It moves the view's
 * paging counters forward by the number of items received, then has a ParallaxCommentLoader append
 * them.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/** The next page of comments of the parallax detail, from where the last one ended. */
final class ParallaxCommentsLoadedCallback implements ResponseCallback {
	private final ParallaxDetailView view;

	ParallaxCommentsLoadedCallback(ParallaxDetailView view) {
		this.view = view;
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONArray items = json.optJSONArray("item");
		int count = items == null ? 0 : items.length();
		// pageOffset must be set before load() below, which reads it to tell a later page from the
		// first.
		view.pageOffset = view.nextOffset;
		view.lastLoadCount = count;
		// Example: nextOffset 20 with 15 items gives pageOffset 20 and nextOffset and totalCount
		// 35.
		view.nextOffset += count;
		view.totalCount = view.nextOffset;
		new ParallaxCommentLoader(view, view.pullListLayout, view.adapter, view).load(new JSONObject[] { json });
	}

	@Override
	public void onFailure(int code, String message) {
		// A failure only stops the load-more indicator; the rows already shown and the counters
		// are kept.
		view.pullListLayout.finishLoadMore();
	}
}
