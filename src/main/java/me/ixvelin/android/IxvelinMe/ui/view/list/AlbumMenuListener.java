/*
 * Handles the album owner's popup menu on an image list. Each tap closes the popup and reads the
 * album id from the list's current url. Position 0 picks from the user's own images to add,
 * position 1 picks from this album's images to delete, and any other position shares the album.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import me.ixvelin.android.IxvelinMe.ui.view.album.SelectImageView;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

/** The album owner's menu: add images (from one's own), delete images, share. */
final class AlbumMenuListener implements AdapterView.OnItemClickListener {
	private final ImageListView view;

	AlbumMenuListener(ImageListView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		view.popupMenu.dismiss();
		String albumId = Uri.parse(view.currentUrl).getQueryParameter("id");
		if (position == 0) {
			// The picker lists the user's own items, and its choice is applied with album_addItems
			// on this album.
			PageNavigator.getInstance().open(selectPage(AppConfig.apiUrl + "method=uranus.self.getItems", albumId, ApiMethod.album_addItems, "添加图片"));
		} else if (position == 1) {
			// Here the picker lists this album's own items, and album_delItems removes those
			// chosen.
			PageNavigator.getInstance().open(selectPage(view.currentUrl, albumId, ApiMethod.album_delItems, "删除图片"));
		} else {
			view.showShareDialog();
		}
	}

	/** The page that picks images of the list at url for the api call on id. */
	static PageRequest selectPage(String url, String id, ApiMethod api, String title) {
		PageRequest request = new PageRequest(SelectImageView.class.getName());
		request.getParams().put("Request_url", url);
		request.getParams().put("Request_id", id);
		// The api is stored by enum name, as a string.
		request.getParams().put("Request_Api", api.name());
		request.getParams().put("Display_title_name", title);
		return request;
	}
}
