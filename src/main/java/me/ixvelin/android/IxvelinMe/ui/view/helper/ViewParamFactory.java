package me.ixvelin.android.IxvelinMe.ui.view.helper;

import me.ixvelin.android.IxvelinMe.ui.view.album.NewEditAlbumView;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.param.ViewParam;

import org.json.JSONObject;

/** The view params the home page's cells open. */
public class ViewParamFactory {

	private static ViewParam of(PageRequest request) {
		ViewParam param = new ViewParam(request.getViewName());
		param.getParams().putAll(request.getParams());
		return param;
	}

	/** A tag's images. */
	public static ViewParam createTagParam(String url, String title) {
		return of(ActionFactory.itemsPage(url, title));
	}

	/** A group of members. */
	public static ViewParam createMemberListParam(String url, String title) {
		return of(ActionFactory.usersPage(url, title));
	}

	/** A member's page. */
	public static ViewParam createMemberParam(String url, String title) {
		return of(ActionFactory.userPage(url, title));
	}

	/** The page that makes a new album (album null) or edits album. */
	public static ViewParam createAlbumParam(JSONObject album) {
		ViewParam param = new ViewParam(NewEditAlbumView.class.getName());
		param.getParams().put("Request_extend_obj", album);
		param.getParams().put("Display_title_name", album == null ? "新建专辑" : "编辑专辑");
		return param;
	}
}
