package me.ixvelin.android.IxvelinMe.ui.view.title;

import android.view.View;

import me.ixvelin.android.IxvelinMe.MainActivity;

/** The main title's back button: back, as the device's back key. */
final class BackClickListener implements View.OnClickListener {
	private final MainTitle title;

	BackClickListener(MainTitle title) {
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().onBackPressed();
		}
	}
}
