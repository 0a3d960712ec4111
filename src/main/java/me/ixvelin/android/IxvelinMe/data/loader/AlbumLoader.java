package me.ixvelin.android.IxvelinMe.data.loader;

import java.util.HashMap;

import me.ixvelin.android.IxvelinMe.data.cache.ImageContentCache;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.android.IxvelinMe.ui.view.detail.ImagePagerView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.PullListLayout;

import org.json.JSONObject;

/**
 * The loader of an image list, kept under the list's URL while the list is shown: the image pager
 * opened from the list asks it for the list's next page when it reaches its last image.
 */
public class AlbumLoader {
	private static final HashMap<String, AlbumLoader> loaders = new HashMap<String, AlbumLoader>();
	/** The offset of the page being loaded for the pager, 0 when none. */
	public int offset;
	private String url;
	private ContentAdapter adapter;
	private PullListLayout pullLayout;
	private BasePagerView view;

	public static AlbumLoader get(String url) {
		return url == null ? null : loaders.get(url);
	}

	public static void put(String url, AlbumLoader loader) {
		loaders.put(url, loader);
	}

	public static void remove(String url) {
		loaders.remove(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAdapter(ContentAdapter adapter) {
		this.adapter = adapter;
	}

	public void setPullLayout(PullListLayout pullLayout) {
		this.pullLayout = pullLayout;
	}

	public void setView(BasePagerView view) {
		this.view = view;
	}

	/** Loads the list's next page into the list, then hands the pager the detail pages of all its images. */
	public void loadMore(final ImagePagerView pager) {
		if (view == null || url == null || offset > 0) {
			return;
		}
		final int next = view.nextOffset;
		offset = next;
		RequestParams params = RequestParams.create(url);
		params.put("offset", next);
		params.put("limit", 30);
		NetworkManager.getInstance().request(null, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				offset = 0;
				view.onPageLoaded(json, next);
				ViewContentCache cache = view.getContentCache();
				if (cache instanceof ImageContentCache && view.lastLoadCount > 0) {
					ImageContentCache images = (ImageContentCache) cache;
					pager.setImageList(ActionFactory.detailPages(images.getIds(), images.getPaths(), 0));
				}
			}

			@Override
			public void onFailure(int code, String message) {
				offset = 0;
			}
		});
	}
}
