/*
 * Handles the two-row menu of one's own image list. Row 0 opens a selection page that removes
 * images from the user's favourites, and any other row opens the share dialog.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.view.View;
import android.widget.AdapterView;

import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.ui.view.PageNavigator;

/** The menu of one's own images: delete images (take them from one's favourites), share. */
final class SelfMenuListener implements AdapterView.OnItemClickListener {
	private final ImageListView view;

	SelfMenuListener(ImageListView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The popup is dismissed first, whichever row was chosen.
		view.popupMenu.dismiss();
		if (position == 0) {
			String userId = LoginManager.getInstance().getUserId();
			// The selection page is built from the list's current URL and the logged-in user's id.
			PageNavigator.getInstance().open(AlbumMenuListener.selectPage(view.currentUrl, userId, ApiMethod.fav_del, "删除图片"));
		} else {
			view.showShareDialog();
		}
	}
}
