package me.ixvelin.android.IxvelinMe.ui.cell.detail;

/** Hears the large image change its height. */
public interface ImageDetailCallback {

	/**
	 * Gets the large image's height each time it changes.
	 */
	void onHeightChanged(int height);
}
