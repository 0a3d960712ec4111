/*
 * Walks the page's item array before the base load and records each user's follow state from their
 * fav object in FavoriteManager. This keeps the shared followed set in line with the answer.
 * CommentLoader then builds the rows as usual.
 */
package me.ixvelin.android.IxvelinMe.ui.view.loader.user;

import me.ixvelin.android.IxvelinMe.data.favorite.FavoriteManager;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.PullListLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/** Puts a page of users into a list, and tells FavoriteManager which of them are followed. */
public class UserListBinder extends CommentLoader {

	public UserListBinder(PullListLayout pullListLayout, ContentAdapter adapter, BasePagerView view, int columns, int position, int top) {
		super(pullListLayout, adapter, view, columns, position, top);
	}

	@Override
	public void load(JSONObject[] pages) {
		// A null page or a missing array skips only the follow sync; super.load still runs and
		// returns early on a null page itself.
		JSONArray items = pages.length > 0 && pages[0] != null ? pages[0].optJSONArray("item") : null;
		FavoriteManager favoriteManager = FavoriteManager.getInstance();
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject user = items.optJSONObject(i);
			JSONObject fav = user == null ? null : user.optJSONObject("fav");
			if (fav == null) {
				continue;
			}
			String id = user.optString("id");
			// A user without an id field falls back to the id parameter of fav's next link.
			if (StringUtil.isEmpty(id)) {
				id = (String) RequestParams.create(fav.optString("next")).get("id");
			}
			// With no id from either source, the user is left out of the sync.
			if (id == null) {
				continue;
			}
			// A missing faved counts as false, so that id is removed from the followed set.
			if (fav.optBoolean("faved")) {
				favoriteManager.addFollowed(id);
			} else {
				favoriteManager.removeFollowed(id);
			}
		}
		super.load(pages);
	}
}
