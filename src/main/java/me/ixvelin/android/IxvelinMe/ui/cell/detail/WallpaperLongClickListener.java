/*
 * A long press asks, through a TipDialog, whether to set the image as the wallpaper. This object
 * listens both for the press and for the dialog's buttons, so only a confirm reaches the pager's
 * setAsWallpaper.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.content.DialogInterface;
import android.view.View;

import me.ixvelin.android.IxvelinMe.ui.dialog.TipDialog;

/** A long press on the large image offers to set it as the wallpaper. */
final class WallpaperLongClickListener implements View.OnLongClickListener, DialogInterface.OnClickListener {
	private final LargeImageCell cell;

	WallpaperLongClickListener(LargeImageCell cell) {
		this.cell = cell;
	}

	@Override
	public boolean onLongClick(View v) {
		// With no pager view there is nothing to set, so the press is not consumed.
		if (cell.pagerView == null) {
			return false;
		}
		TipDialog dialog = new TipDialog(v.getContext());
		dialog.setMessage("把这张图片设为壁纸？");
		dialog.setPositiveText("设为壁纸");
		dialog.setNegativeText("取消");
		dialog.setListener(this);
		dialog.show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// pagerView is checked again because the confirm comes later than the press.
		if (which == DialogInterface.BUTTON_POSITIVE && cell.pagerView != null) {
			cell.pagerView.setAsWallpaper();
		}
	}
}
