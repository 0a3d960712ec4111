package me.ixvelin.framework.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts the views showing it. The bitmap belongs to the
 * loader's memory cache, so nothing is recycled here: the count is kept only.
 */
public class RecyclingDrawable extends BitmapDrawable {

	private int displayCount;

	public RecyclingDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/** Called with true when a view starts showing this drawable, false when it stops. */
	public synchronized void setRecycled(boolean displayed) {
		// A false with nothing counted is ignored, so the count never goes below zero and extra
		// stops cannot hide a later start.
		if (displayed) {
			displayCount++;
		} else if (displayCount > 0) {
			displayCount--;
		}
	}

	public synchronized boolean isDisplayed() {
		return displayCount > 0;
	}
}
