package me.ixvelin.android.IxvelinMe;

import android.content.DialogInterface;

/** The exit dialog: leaving exits the app, staying only closes the dialog. */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	ExitDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			MainActivity.exitApp(activity);
		}
	}
}
