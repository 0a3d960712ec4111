/*
 * Builds an item detail header from four child cells found after inflation: user info, tags,
 * related items and albums. bindData reads each section from the item JSON, then binds and shows
 * or hides the matching child. The page title and URL are passed to the user info cell only during
 * bindData, so set them before it is called.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageDetailCell extends LinearLayout {
	private UserInfoCell userInfoCell;
	private TagsCell tagsCell;
	private RelativeImageCell relativeImageCell;
	private DetailAlbumCell detailAlbumCell;
	private String pageTitle;
	private String pageUrl;

	public ImageDetailCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setPageTitle(String title) {
		pageTitle = title;
	}

	public final void bindData(JSONObject item) {
		JSONObject user = item.optJSONObject("user");
		JSONObject tags = item.optJSONObject("tags");
		JSONArray albums = item.optJSONArray("albums");
		// related_items is read with opt, so whatever JSON value it holds is handed to the
		// related-image cell unchanged.
		Object relative = item.opt("related_items");
		if (user != null) {
			// The user cell is bound with the whole item, not just the nested user object.
			CellData data = new CellData();
			data.data = item;
			userInfoCell.bind(0, data);
			userInfoCell.setFromPage(pageTitle);
			userInfoCell.setFromSource(pageUrl);
			userInfoCell.setVisibility(View.VISIBLE);
		} else {
			userInfoCell.setVisibility(View.GONE);
		}
		CellData data = new CellData();
		if (tags != null) {
			data.data = tags;
			tagsCell.bind(0, data);
			tagsCell.setVisibility(View.VISIBLE);
		} else {
			// Without tags, the tags cell gets a fresh CellData whose data field is never assigned
			// here, so TagsCell can take its null-data path and show its empty view; this branch
			// does not change the cell's visibility.
			tagsCell.bind(0, data);
		}
		if (relative != null) {
			data = new CellData();
			data.data = relative;
			relativeImageCell.bind(0, data);
			relativeImageCell.setVisibility(View.VISIBLE);
		} else {
			relativeImageCell.setVisibility(View.GONE);
		}
		if (albums != null) {
			data = new CellData();
			data.data = albums;
			detailAlbumCell.bind(0, data);
			detailAlbumCell.setVisibility(View.VISIBLE);
		} else {
			detailAlbumCell.setVisibility(View.GONE);
		}
	}

	public final void setPageUrl(String url) {
		pageUrl = url;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		userInfoCell = (UserInfoCell) findViewById(R.id.detail_user_info);
		tagsCell = (TagsCell) findViewById(R.id.detail_tags);
		relativeImageCell = (RelativeImageCell) findViewById(R.id.detail_relative_image);
		detailAlbumCell = (DetailAlbumCell) findViewById(R.id.detail_relative_album);
	}
}
