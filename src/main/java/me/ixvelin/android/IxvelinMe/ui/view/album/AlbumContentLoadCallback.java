package me.ixvelin.android.IxvelinMe.ui.view.album;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.json.JSONObject;

/** A page of an album tab: its first page goes back to the list position pos, top (-1: the top). */
final class AlbumContentLoadCallback extends BasePagerView.PageHandler {
	private final int top;
	private final int pos;

	AlbumContentLoadCallback(BaseAlbumContentView view, int offset, int top, int pos) {
		super(view, offset);
		this.top = top;
		this.pos = pos;
	}

	@Override
	public void onSuccess(JSONObject json) {
		if (offset == 0) {
			view.params.put("R_List_1st_position", Math.max(pos, 0));
			view.params.put("R_List_1st_top_offset", pos < 0 ? 0 : top);
		}
		super.onSuccess(json);
	}
}
