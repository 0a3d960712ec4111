/*
 * On confirm, asks AlbumApi to remove the given item ids from the album whose id is the view's
 * "Request_id" param. The dialog is dismissed whichever button was pressed.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.DialogInterface;

import java.util.List;

import me.ixvelin.android.IxvelinMe.data.api.AlbumApi;

/** Confirmed: the picked images leave the album. */
final class DeleteAlbumItemsListener implements DialogInterface.OnClickListener {
	private final SelectImageView view;
	private final List<String> ids;

	DeleteAlbumItemsListener(SelectImageView view, List<String> ids) {
		this.view = view;
		this.ids = ids;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// "Request_id" must be present, since toString is called on it; MenuItemListener puts
			// the album id there.
			AlbumApi.getInstance().deleteItems(ids, view.params.get("Request_id").toString());
		}
		dialog.dismiss();
	}
}
