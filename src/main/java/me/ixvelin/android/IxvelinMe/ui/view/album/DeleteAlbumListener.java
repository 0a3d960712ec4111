/*
 * On confirm, registers itself for EventBus code 14 and asks AlbumApi to delete the album. When an
 * event with that code arrives, it unregisters and goes back if the album page is still current.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.DialogInterface;

import me.ixvelin.android.IxvelinMe.data.api.AlbumApi;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.ui.view.PageNavigator;

/** Confirmed: the album is deleted; once the server has done it (EventBus 14), back to the page below. */
final class DeleteAlbumListener implements DialogInterface.OnClickListener, MessageListener {
	private final AlbumPagerView view;

	DeleteAlbumListener(AlbumPagerView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Registering before the delete call means the answer cannot arrive before the
			// listener is in place.
			EventBus.register(14, this);
			AlbumApi.getInstance().deleteAlbum(view.albumId);
		}
		dialog.dismiss();
	}

	@Override
	public void onMessage(Object value, Object source) {
		EventBus.unregister(this);
		// If another page is on top by now, nothing is closed, so that page stays open.
		if (PageNavigator.getInstance().getCurrent() == view) {
			view.goBack();
		}
	}
}
