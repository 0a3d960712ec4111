/*
 * On confirm, asks AlbumApi to remove the given item ids from the favourites. The view passed in
 * is not kept, and the dialog closes on any button.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.DialogInterface;

import java.util.List;

import me.ixvelin.android.IxvelinMe.data.api.AlbumApi;

/** Confirmed: the picked images leave one's favourites. */
final class DeleteFavItemsListener implements DialogInterface.OnClickListener {
	private final List<String> ids;

	DeleteFavItemsListener(SelectImageView view, List<String> ids) {
		this.ids = ids;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			AlbumApi.getInstance().deleteFavorites(ids);
		}
		dialog.dismiss();
	}
}
