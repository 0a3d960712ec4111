package me.ixvelin.framework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import me.ixvelin.framework.share.model.ShareParams;

import com.umeng.analytics.MobclickAgent;

/**
 * Shares what a page offers: to Sina Weibo through its SDK, or through the system's share sheet to
 * any other app. A share done is recorded as an analytics event with the shared thing's type and id.
 */
public class ShareManager {
	public static final int TARGET_WEIBO = 1;
	public static final int TARGET_SYSTEM = 2;
	/** The share sheet's request code: its activity result completes the pending share. */
	public static final int REQUEST_SHARE = 2010;
	private static final ShareManager instance = new ShareManager();
	private final WeiboShare weiboShare = new WeiboShare();
	private PendingShare pendingShare = new PendingShare(null, null);

	public static ShareManager getInstance() {
		return instance;
	}

	public WeiboShare getWeiboShare() {
		return weiboShare;
	}

	public PendingShare getPendingShare() {
		return pendingShare;
	}

	public void share(Activity activity, int target, ShareParams params) {
		if (target == TARGET_WEIBO) {
			weiboShare.share(activity, params);
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, message(params));
		pendingShare = new PendingShare(activity, params);
		activity.startActivityForResult(Intent.createChooser(send, "分享到"), REQUEST_SHARE);
	}

	/** The text of a share: its text and its link. */
	static String message(ShareParams params) {
		String text = params.getText() == null ? "" : params.getText();
		return params.getUrl() == null ? text : text + " " + params.getUrl();
	}

	static void record(Context context, String target, ShareParams params) {
		HashMap map = new HashMap(3);
		map.put("Action", target);
		map.put("type", params.type);
		map.put("id", params.id);
		MobclickAgent.onEvent(context, "分享", map);
	}
}
