package me.ixvelin.android.IxvelinMe.data.favorite;

import java.util.HashSet;
import java.util.Set;

import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;

import org.json.JSONObject;

/**
 * Favourites and follows. The users followed are known from the lists that show them; a favourite
 * or a follow goes to the server, and its new state reaches the pages through EventBus (type 5).
 */
public class FavoriteManager {
	private static final FavoriteManager instance = new FavoriteManager();
	/**
	 * Ids of followed users. It is filled from the lists shown and changed at once on a follow or
	 * an unfollow, before the server answers.
	 */
	private final Set<String> followed = new HashSet<String>();

	public static FavoriteManager getInstance() {
		return instance;
	}

	public boolean isFollowing(String userId) {
		return followed.contains(userId);
	}

	/** The server says the user is followed. */
	public void addFollowed(String userId) {
		followed.add(userId);
	}

	public void removeFollowed(String userId) {
		followed.remove(userId);
	}

	public void follow(String userId) {
		if (!LoginManager.getInstance().isLoggedIn()) {
			LoginManager.getInstance().showLogin();
			return;
		}
		// The follow shows at once; a failed request takes it back in onFailure.
		followed.add(userId);
		send(ApiMethod.fav_add, "user", userId);
	}

	public void unfollow(String userId) {
		if (!LoginManager.getInstance().isLoggedIn()) {
			LoginManager.getInstance().showLogin();
			return;
		}
		// Dropped at once; a failed request adds it back in onFailure.
		followed.remove(userId);
		send(ApiMethod.fav_del, "user", userId);
	}

	/** Favourites the image, album or tag id of the page at url (its method tells which). */
	public void addFavorite(String id, String url, String source) {
		if (!LoginManager.getInstance().isLoggedIn()) {
			LoginManager.getInstance().showLogin();
			return;
		}
		send(ApiMethod.fav_add, typeOf(url), id);
	}

	public void removeFavorite(String id, String url, String source) {
		send(ApiMethod.fav_del, typeOf(url), id);
	}

	/** Saves the item's large image in the download folder, showing the progress. */
	public void download(String itemId) {
		RequestParams params = new RequestParams();
		params.put("id", itemId);
		params.put("type", "l");
		NetworkManager.getInstance().request(ApiMethod.item_getIcon, params, new ImageDownloadCallback(itemId));
	}

	/**
	 * The type sent with a favourite comes from the page URL. "album.get" gives album, "tag.get"
	 * gives tag, and anything else, null included, gives item.
	 */
	static String typeOf(String url) {
		if (url != null && url.contains("album.get")) {
			return "album";
		}
		if (url != null && url.contains("tag.get")) {
			return "tag";
		}
		return "item";
	}

	private void send(final ApiMethod method, final String type, final String id) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("id", id);
		NetworkManager.getInstance().request(method, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				JSONObject fav = json.optJSONObject("fav");
				// A reply without a fav object counts as a failure, so a follow or unfollow shown
				// at once is undone.
				if (fav == null) {
					onFailure(0, null);
					return;
				}
				try {
					JSONObject changed = new JSONObject();
					changed.put("id", id);
					changed.put("type", type);
					changed.put("fav", fav);
					// Pages hear {id, type, fav} on EventBus 6. A follow or unfollow also reloads
					// the user's info.
					EventBus.post(6, changed, FavoriteManager.this);
					if ("user".equals(type)) {
						LoginManager.getInstance().loadUserInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String message) {
				// Undoes the change shown at once: a failed add removes the id, and a failed
				// delete adds it back. Other types get only the toast.
				if ("user".equals(type) && method == ApiMethod.fav_add) {
					followed.remove(id);
				} else if ("user".equals(type)) {
					followed.add(id);
				}
				ToastUtil.showNetworkError();
			}
		});
	}
}
