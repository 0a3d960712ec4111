/*
 * Handles the album owner's popup menu by position. Entry 0 opens the album edit page. Entries 1
 * and 2 open a SelectImageView over one's own items or this album's items, with the add or the
 * delete API. Entry 3 asks for confirmation before deleting the album, and entry 4 shows the share
 * dialog.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.view.View;
import android.widget.AdapterView;

import me.ixvelin.android.IxvelinMe.ui.dialog.TipDialog;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ViewParamFactory;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

/** The owner's album menu: edit, add images, delete images, delete album, share. */
final class MenuItemListener implements AdapterView.OnItemClickListener {
	private final AlbumPagerView view;

	MenuItemListener(AlbumPagerView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The menu is dismissed first, so it is gone whichever entry was picked.
		view.popupMenu.dismiss();
		// Positions must match the menu's item order; any other position does nothing.
		switch (position) {
		case 0:
			PageNavigator.getInstance().open(ViewParamFactory.createAlbumParam(view.subjectInfo));
			break;
		case 1:
			selectImages(AppConfig.apiUrl + "method=self.getItems", ApiMethod.album_addItems, "添加图片");
			break;
		case 2:
			selectImages(AppConfig.apiUrl + "method=album.getItems&id=" + view.albumId, ApiMethod.album_delItems, "删除图片");
			break;
		case 3:
			TipDialog dialog = new TipDialog(view.getContext());
			dialog.setMessage("是否删除这个专辑?");
			dialog.setNegativeText("取消");
			dialog.setPositiveText("确定");
			// DeleteAlbumListener deletes only on the positive button.
			dialog.setListener(new DeleteAlbumListener(view));
			dialog.show();
			break;
		case 4:
			view.showShareDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the image picker's request with the list URL, the album id, the API name and the
	 * title. DeleteAlbumItemsListener later reads the id back as "Request_id".
	 */
	private void selectImages(String url, ApiMethod api, String title) {
		PageRequest request = new PageRequest(SelectImageView.class.getName());
		request.getParams().put("Request_url", url);
		request.getParams().put("Request_id", view.albumId);
		// The enum's name is stored so that SelectImageEventListener can compare it with ApiMethod
		// names to choose the event it posts.
		request.getParams().put("Request_Api", api.name());
		request.getParams().put("Display_title_name", title);
		PageNavigator.getInstance().open(request);
	}
}
