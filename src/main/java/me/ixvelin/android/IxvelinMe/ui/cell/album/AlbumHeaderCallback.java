package me.ixvelin.android.IxvelinMe.ui.cell.album;

/** Hears the album header's tabs. */
public interface AlbumHeaderCallback {

	void onTabSelected(int index);
}
