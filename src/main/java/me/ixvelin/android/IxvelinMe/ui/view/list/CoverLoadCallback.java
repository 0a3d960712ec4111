/*
 * Passes the cover list's only page, loaded at offset 0, through the view so the user's current
 * cover is added before the base handler shows it.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.json.JSONObject;

/** The covers: the user's current one first. */
final class CoverLoadCallback extends BasePagerView.PageHandler {
	private final CoverListView view;

	CoverLoadCallback(CoverListView view) {
		super(view, 0);
		this.view = view;
	}

	@Override
	public void onSuccess(JSONObject json) {
		// withCurrentCover rewrites the answer first, so the base handler gets that result rather
		// than the raw JSON.
		super.onSuccess(view.withCurrentCover(json));
	}
}
