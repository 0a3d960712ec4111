/*
 * A share sheet pinned to the bottom of the screen at full display width. The caller sets
 * ShareParams, and each target button closes the sheet and passes those params to ShareManager
 * with MainActivity.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.framework.share.ShareManager;
import me.ixvelin.framework.share.model.ShareParams;

/** The share targets of a page: Sina Weibo, or any other app through the system's share sheet. */
public class ShareDialog extends Dialog implements View.OnClickListener {

	/**
	 * Stays null until setShareParams is called; while null, a tap only closes the sheet.
	 */
	private ShareParams shareParams;

	public ShareDialog(Context context) {
		super(context, R.style.DialogWithAnimation);
		setContentView(R.layout.share_dialog_layout);
		// Gravity and width change the window's own attributes object, so the setAttributes call
		// below is what applies them.
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		getWindow().getAttributes().width = context.getResources().getDisplayMetrics().widthPixels;
		getWindow().setAttributes(getWindow().getAttributes());
		findViewById(R.id.share_weibo).setOnClickListener(this);
		findViewById(R.id.share_more).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public final void setShareParams(ShareParams params) {
		this.shareParams = params;
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes first, so cancel, unknown ids and a tap with no params all still close
		// the sheet.
		dismiss();
		if (shareParams == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.share_weibo:
			// The chosen target is also recorded on MainActivity before the share starts.
			MainActivity.shareTarget = ShareManager.TARGET_WEIBO;
			ShareManager.getInstance().share(MainActivity.getInstance(), ShareManager.TARGET_WEIBO, shareParams);
			break;
		case R.id.share_more:
			MainActivity.shareTarget = ShareManager.TARGET_SYSTEM;
			ShareManager.getInstance().share(MainActivity.getInstance(), ShareManager.TARGET_SYSTEM, shareParams);
			break;
		default:
			break;
		}
	}
}
