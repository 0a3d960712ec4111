/*
 * Closes the swipe-guide dialog it was given when the guide is tapped.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import android.view.View;

import me.ixvelin.android.IxvelinMe.ui.dialog.FullTipDialog;

/** A tap on the swipe guide closes it. */
final class SwipeGuideClickListener implements View.OnClickListener {
	private final FullTipDialog dialog;

	SwipeGuideClickListener(ImagePagerView view, FullTipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
