package me.ixvelin.android.IxvelinMe.ui.cell.album;

/** Hears an image of the pick list being picked or let go. */
public interface ImageSelectListener {

	void toggleItem(int position);
}
