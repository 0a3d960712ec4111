package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.content.DialogInterface;

/** A loading dialog closed: its time-out is called off and its animation stopped. */
final class LoadingDismissListener implements DialogInterface.OnDismissListener {
	private final LoadingDialog dialog;

	LoadingDismissListener(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		LoadingDialog.handler.removeMessages(0, dialog);
		dialog.loadingView.hide();
	}
}
