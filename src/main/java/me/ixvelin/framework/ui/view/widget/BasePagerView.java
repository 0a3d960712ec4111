package me.ixvelin.framework.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Iterator;

import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.loader.ContentLoader;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the app. The navigator (or the pager that holds it as a child page) creates it from its
 * PageRequest and calls its life-cycle: attachPager, initView, onPagerAttached (child pages),
 * onStartLoad, onShow / onHide, onResume / onPause, saveState, onStop, onDestroy and onBackPressed.
 */
public class BasePagerView extends FrameLayout {
	public PageRequest pageRequest;
	/** The request's params: they outlive the view and keep its state. */
	public HashMap params;
	public HashMap statParams = new HashMap();
	public BasePagerView parentView;
	public String viewTag = "";
	public int pageIndex;
	public int depth;
	protected Context context;
	protected Resources resources;
	protected int screenWidth;
	protected int screenHeight;
	protected int viewHeight;
	protected ViewContentCache contentCache;
	protected ContentLoader loader = new ContentLoader();
	/** The offset of the page loaded last, and the offset the next page starts at. */
	public int pageOffset;
	public int nextOffset;
	public int lastLoadCount;
	public int totalCount;
	protected boolean hasTopTab;
	protected boolean autoLoad;
	private boolean active;
	private final HashMap<String, KeyedCallback> callbacks = new HashMap<String, KeyedCallback>();

	public BasePagerView(Context context) {
		super(context);
		this.context = context;
		this.resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		viewHeight = screenHeight;
	}

	public void attachPager(PageRequest request) {
		this.pageRequest = request;
		this.params = request.getParams();
		putDefault("R_List_1st_position", 0);
		putDefault("R_List_1st_top_offset", 0);
		putDefault("R_Tab_offest", 0);
		putDefault("Display_pager_current", 0);
	}

	private void putDefault(String key, Object value) {
		if (!params.containsKey(key)) {
			params.put(key, value);
		}
	}

	public PageRequest getRequest() {
		return pageRequest;
	}

	public void initView() {
	}

	/** A child page of this pager's was made. */
	protected void onPageCreated(BasePagerView page, int index) {
	}

	/** This pager's child page at position was selected. */
	public void onPageSelected(int position) {
	}

	/** A child page: its pager has made it. */
	public void onPagerAttached(BasePagerView parent) {
	}

	/** Brings back the content the page showed before it was torn down, then lets it load. */
	public final void startLoad() {
		contentCache = createContentCache();
		if (contentCache != null) {
			contentCache.setKey(getCacheKey());
		}
		if (pageRequest.isRestored() && contentCache != null) {
			loader.restore(contentCache, getCacheKey());
			if (contentCache.hasContent()) {
				try {
					JSONObject json = new JSONObject(contentCache.getContent());
					JSONArray items = json.optJSONArray("item");
					totalCount = items == null ? 0 : items.length();
					nextOffset = totalCount;
					lastLoadCount = totalCount;
					contentCache.newCache(json); // the cache holds what the page shows
					onCacheLoaded(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		onStartLoad();
	}

	public void onStartLoad() {
	}

	public void onShow() {
		active = true;
	}

	public void onHide() {
		active = false;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Before the page is torn down: keep what it needs in its params. */
	public void saveState() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		cancelLoading();
	}

	/** Back pressed on this page: false when the page handled it itself. */
	public boolean onBackPressed() {
		return true;
	}

	public void goBack() {
		PageNavigator.getInstance().back();
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public String getCacheKey() {
		return pageRequest == null ? getClass().getName() : pageRequest.toString();
	}

	public String getTitle() {
		return "";
	}

	public String getPageName() {
		return getTitle();
	}

	public HashMap getStatMap() {
		return statParams;
	}

	public ViewContentCache createContentCache() {
		return new ViewContentCache();
	}

	public ViewContentCache getContentCache() {
		return contentCache;
	}

	protected void onDataLoaded(JSONObject json) {
	}

	/** The content restored from the cache: shown like loaded data. */
	protected void onCacheLoaded(JSONObject json) {
		onDataLoaded(json);
	}

	/** A page of a list arrived: counts it, keeps it in the content cache and shows it. */
	public void onPageLoaded(JSONObject json, int offset) {
		JSONArray items = json.optJSONArray("item");
		pageOffset = offset;
		lastLoadCount = items == null ? 0 : items.length();
		nextOffset = offset + lastLoadCount;
		totalCount = offset == 0 ? lastLoadCount : totalCount + lastLoadCount;
		if (contentCache == null) {
			contentCache = createContentCache();
			contentCache.setKey(getCacheKey());
		}
		loader.save(contentCache, json, offset > 0);
		onDataLoaded(json);
		if (offset == 0) {
			onRefreshComplete();
		} else if (lastLoadCount == 0) {
			onLoadMoreEmpty();
		}
	}

	/** Pulled down: load the first page again. */
	public void onRefresh() {
	}

	/** Scrolled to the end: load the next page. */
	public void onLoadMore() {
	}

	/** The first page has been shown (or nothing came). */
	public void onRefreshComplete() {
	}

	/** A load failed. */
	public void onRefreshError() {
	}

	/** A further page came back empty: there is no more. */
	public void onLoadMoreEmpty() {
	}

	/** Wraps a handler so that its answer reaches it only while the request is still wanted. */
	public ResponseCallback createCallback(String key, ResponseCallback handler) {
		cancelRequest(key);
		KeyedCallback callback = new KeyedCallback(key, handler);
		callbacks.put(key, callback);
		loader.setLoading(true);
		return callback;
	}

	public void cancelRequest(String key) {
		KeyedCallback callback = callbacks.remove(key);
		if (callback != null) {
			callback.cancelled = true;
		}
	}

	public boolean cancelLoading() {
		Iterator<KeyedCallback> iterator = callbacks.values().iterator();
		while (iterator.hasNext()) {
			iterator.next().cancelled = true;
			iterator.remove();
		}
		loader.setLoading(false);
		return true;
	}

	private final class KeyedCallback implements ResponseCallback {
		final String key;
		final ResponseCallback handler;
		boolean cancelled;

		KeyedCallback(String key, ResponseCallback handler) {
			this.key = key;
			this.handler = handler;
		}

		@Override
		public void onSuccess(JSONObject json) {
			if (finish()) {
				handler.onSuccess(json);
			}
		}

		@Override
		public void onFailure(int code, String message) {
			if (finish()) {
				handler.onFailure(code, message);
			}
		}

		private boolean finish() {
			if (cancelled) {
				return false;
			}
			callbacks.remove(key);
			if (callbacks.isEmpty()) {
				loader.setLoading(false);
			}
			return true;
		}
	}

	/** The usual answer handler of a list page: the page at offset goes to the view's onPageLoaded. */
	public static class PageHandler implements ResponseCallback {
		protected final BasePagerView view;
		protected final int offset;

		public PageHandler(BasePagerView view, int offset) {
			this.view = view;
			this.offset = offset;
		}

		@Override
		public void onSuccess(JSONObject json) {
			view.onPageLoaded(json, offset);
		}

		@Override
		public void onFailure(int code, String message) {
			view.onRefreshError();
		}
	}
}
