package me.ixvelin.android.IxvelinMe.ui.cell.album;

/** Hears the album header scroll. */
public interface AlbumHeaderListener {

	void onHeaderScrolled(int scrollY);
}
