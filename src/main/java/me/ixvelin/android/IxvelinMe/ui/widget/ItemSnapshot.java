package me.ixvelin.android.IxvelinMe.ui.widget;

/** Where a list stood: its first visible item, that item's height and how much of it shows. */
final class ItemSnapshot {
	final int position;
	int itemHeight;
	int visibleHeight;

	ItemSnapshot(int position) {
		this.position = position;
	}

	/** How far the list has scrolled, counting the items above as tall as this one. */
	int getOffset() {
		return position * itemHeight + itemHeight - visibleHeight;
	}
}
