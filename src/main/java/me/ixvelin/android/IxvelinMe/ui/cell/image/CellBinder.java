package me.ixvelin.android.IxvelinMe.ui.cell.image;

/** One image of a row of images: shows the image data at index. */
public interface CellBinder {

	void bindData(Object data, int index);
}
