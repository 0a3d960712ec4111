package me.ixvelin.framework.share;

import android.content.Context;

import me.ixvelin.framework.share.model.ShareParams;

/** A share handed to the system's share sheet: when the sheet comes back, it is recorded once. */
public class PendingShare {
	private final Context context;
	private ShareParams params;

	PendingShare(Context context, ShareParams params) {
		this.context = context;
		this.params = params;
	}

	public void complete() {
		if (params != null) {
			ShareManager.record(context, "系统分享", params);
			params = null;
		}
	}
}
