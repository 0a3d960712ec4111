package me.ixvelin.android.IxvelinMe.data.api;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

/**
 * One's albums and favourites: new, edited and deleted albums, images added to and deleted from an album,
 * favourites removed. The answer reaches the pages through EventBus: 14 the albums, 15 an album's
 * images, 16 one's own images.
 */
public class AlbumApi {
	private static final AlbumApi instance = new AlbumApi();

	public static AlbumApi getInstance() {
		return instance;
	}

	public void createAlbum(String name, String bio) {
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("bio", bio);
		send(ApiMethod.album_add, params, "info", 14, "专辑创建成功");
	}

	/** Changes what is given: a null name or bio, or an empty cover, stays as it is. */
	public void updateAlbum(String id, String name, String bio, String coverImageId) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		if (name != null) {
			params.put("name", name);
		}
		if (bio != null) {
			params.put("bio", bio);
		}
		if (!StringUtil.isEmpty(coverImageId)) {
			params.put("cover", coverImageId);
		}
		send(ApiMethod.album_update, params, "info", 14, "专辑修改成功");
	}

	public void addItems(List<String> ids, String albumId) {
		send(ApiMethod.album_addItems, items(ids, albumId), "info", 15, "已添加到专辑");
	}

	/** Adds the image itemId to the album albumId. */
	public void addToAlbum(String itemId, String albumId) {
		addItems(Collections.singletonList(itemId), albumId);
	}

	public void deleteItems(List<String> ids, String albumId) {
		send(ApiMethod.album_delItems, items(ids, albumId), "info", 15, "图片已删除");
	}

	public void deleteAlbum(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		send(ApiMethod.album_del, params, "info", 14, "专辑已删除");
	}

	/** Removes the images from one's favourites. */
	public void deleteFavorites(List<String> ids) {
		RequestParams params = new RequestParams();
		params.put("type", "item");
		params.put("id", TextUtils.join(",", ids));
		send(ApiMethod.fav_del, params, "fav", 16, "图片已删除");
	}

	private static RequestParams items(List<String> ids, String albumId) {
		RequestParams params = new RequestParams();
		params.put("id", albumId);
		params.put("items", TextUtils.join(",", ids));
		return params;
	}

	/** The answer carries key when the server did it. */
	private void send(ApiMethod method, RequestParams params, final String key, final int event, final String done) {
		NetworkManager.getInstance().request(method, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				if (json.opt(key) == null) {
					ToastUtil.show("操作失败", "请稍后再试");
					return;
				}
				ToastUtil.show(done);
				EventBus.post(event, json, AlbumApi.this);
			}

			@Override
			public void onFailure(int code, String message) {
				ToastUtil.showNetworkError();
			}
		});
	}
}
