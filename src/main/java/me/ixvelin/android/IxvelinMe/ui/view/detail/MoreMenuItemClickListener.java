/*
 * Handles the image pager's "more" menu. Every tap first closes the popup. Position 0 shares the
 * image; any other position needs a logged-in user and a non-empty current item link, then opens
 * the album picker for that item.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import android.view.View;
import android.widget.AdapterView;

import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.view.album.SelectAlbumView;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.StringUtil;

/** The "more" menu of the image pager: share the image (0), or add it to one of one's albums (1). */
final class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {
	private final ImagePagerView view;

	MoreMenuItemClickListener(ImagePagerView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		view.popupMenu.dismiss();
		if (position == 0) {
			view.onShare();
			return;
		}
		// Without login, the login screen is shown and the tap ends here. It is not retried after
		// login.
		if (!LoginManager.getInstance().isLoggedIn()) {
			LoginManager.getInstance().showLogin();
			return;
		}
		// The current item link, not a bare id, is what the album picker receives as "Request_id".
		String itemId = view.getCurrentUrl();
		if (StringUtil.isEmpty(itemId)) {
			return;
		}
		PageRequest request = new PageRequest(SelectAlbumView.class.getName());
		request.getParams().put("Request_url", AppConfig.apiUrl + "method=self.getAlbums");
		request.getParams().put("Display_title_name", "选择专辑");
		request.getParams().put("Request_id", itemId);
		PageNavigator.getInstance().open(request);
	}
}
