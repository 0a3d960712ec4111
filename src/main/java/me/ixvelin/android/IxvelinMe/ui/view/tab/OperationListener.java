package me.ixvelin.android.IxvelinMe.ui.view.tab;

/** Hears the image operation bar: share, download, send a comment, set as wallpaper, close. */
public interface OperationListener {

	void onShare();

	void onDownload();

	void onSend(String text);

	void setAsWallpaper();

	void closePanel();
}
