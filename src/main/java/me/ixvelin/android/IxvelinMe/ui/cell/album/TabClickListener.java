package me.ixvelin.android.IxvelinMe.ui.cell.album;

import android.view.View;

/** A tab of the album header: its page is shown. */
final class TabClickListener implements View.OnClickListener {
	private final AlbumHeader header;

	TabClickListener(AlbumHeader header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		if (header.listener != null) {
			header.listener.onTabSelected(header.tabContainer.indexOfChild(v));
		}
	}
}
