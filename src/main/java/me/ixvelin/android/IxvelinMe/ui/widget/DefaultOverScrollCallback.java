/*
 * Resizes the list's header image from over-scroll deltas, only while the finger is down.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.view.ViewGroup;

/** Pulled past its top, the list stretches its header image (up to the list's height); pushed back, shrinks it first. */
final class DefaultOverScrollCallback implements OverScrollCallback {
	private final ParallaxScollListView listView;

	DefaultOverScrollCallback(ParallaxScollListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onOverScroll(int deltaY, boolean touching) {
		if (listView.headerImage == null || !touching || listView.minHeaderHeight == listView.defaultHeight) {
			return false;
		}
		ViewGroup.LayoutParams lp = listView.headerImage.getLayoutParams();
		int height = listView.headerImage.getHeight();
		int max = Math.max(listView.getHeight(), listView.minHeaderHeight);
		if (deltaY < 0) {
			// A negative deltaY pulls down and adds half of itself, so a height of 300 with deltaY
			// -40 becomes 320, capped at max. Returning false leaves the scroll to the list.
			lp.height = Math.min(height - deltaY / 2, max);
			listView.headerImage.requestLayout();
			return false;
		}
		if (height > listView.minHeaderHeight) {
			// A push back shrinks the image by the full delta but not below minHeaderHeight:
			// height 320, deltaY 50 and minimum 280 give 280. Returning true reports the scroll as
			// used here.
			lp.height = Math.max(height - deltaY, listView.minHeaderHeight);
			listView.headerImage.requestLayout();
			return true;
		}
		return false;
	}
}
