package me.ixvelin.android.IxvelinMe.ui.cell.image;

/** An image cell that its row sizes. */
public interface SizableCell {

	/**
	 * Takes the size the row gives this cell's image.
	 */
	void setImageSize(int width, int height);
}
