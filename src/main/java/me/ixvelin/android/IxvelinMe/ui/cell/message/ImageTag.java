package me.ixvelin.android.IxvelinMe.ui.cell.message;

/** What an image of a feed row opens: its item link and its place among the row's images. */
final class ImageTag {
	int position;
	String next;
	String imageUrl;
}
