/*
 * A click on the album cover opens the same share dialog as the menu's last entry.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.view.View;

/** The album's cover: shares the album. */
final class ShareClickListener implements View.OnClickListener {
	private final AlbumPagerView view;

	ShareClickListener(AlbumPagerView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.showShareDialog();
	}
}
