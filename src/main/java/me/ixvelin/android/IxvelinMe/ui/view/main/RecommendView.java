/*
 * A home recommendation list that requests pages of items from the items API, shows a banner pager
 * above them, and offers pull-to-refresh and load-more. initView builds the header and footer
 * cells and the adapter. onStartLoad then points an AlbumLoader, registered under itemsUrl, at
 * that adapter and list layout, and fires the first request only when the content cache is empty.
 * onDataLoaded passes each response to a CommentLoader and shows or collapses the banner. onStop
 * and cancelLoading drop the loader registered for itemsUrl.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.ImageContentCache;
import me.ixvelin.android.IxvelinMe.data.loader.AlbumLoader;
import me.ixvelin.android.IxvelinMe.ui.cell.main.CategoryPagerCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendView extends BaseMainListView implements ChildViewListener {
    /**
     * Serves only as the registry key for AlbumLoader in onStartLoad, onStop and cancelLoading;
     * loadItems sends its request through ApiMethod.uranus_items_get, not through this string.
     */
    String itemsUrl = String.valueOf(AppConfig.apiUrl) + "method=uranus.items.get";
    private CategoryPagerCell categoryPager;

    public RecommendView(Context context) {
        super(context);
    }

    private void loadItems(int offset, boolean forceShow, boolean refresh) {
        RequestParams params = new RequestParams();
        params.refresh = refresh;
        // forceShow is mapped onto useCache, so the first load may show cached data while refresh
        // and load-more pass false.
        params.useCache = forceShow;
        params.put("offset", offset);
        // The callback id includes the offset, so each page has its own id, e.g. offset 20 gives
        // "items_get20".
        String id = ApiMethod.items_get.name() + offset;
        ResponseCallback callback = createCallback(id, new RecommendResponse(this, offset));
        NetworkManager.getInstance().request(ApiMethod.uranus_items_get, params, callback);
    }

    @Override
    public final void onStartLoad() {
        super.onStartLoad();
        // Reuse the loader registered for this URL, or register a new one
        AlbumLoader loader = AlbumLoader.get(itemsUrl);
        if (loader == null) {
            loader = new AlbumLoader();
            AlbumLoader.put(itemsUrl, loader);
        }
        loader.setUrl(itemsUrl);
        ViewContentCache cache = contentCache;
        loader.setAdapter(adapter);
        loader.setPullLayout(pullListLayout);
        loader.setView(this);
        // Only an empty cache triggers the initial request, and startRefresh shows the header's
        // refreshing state first; a view restored with cached content issues no request here.
        if (!contentCache.hasContent()) {
            pullListLayout.startRefresh();
            loadItems(0, true, true);
        }
    }

    @Override
    public final void onRefresh() {
        loadItems(0, false, true);
    }

    @Override
    public final void onLoadMore() {
        // nextOffset is inherited state that continues from the last loaded page, unlike
        // onRefresh, which always restarts at offset 0.
        loadItems(nextOffset, false, false);
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final ViewContentCache createContentCache() {
        return new ImageContentCache();
    }

    @Override
    public final void initView() {
        super.initView();
        // categoryPager is created only here, so bindBanner and saveState depend on initView
        // having run first.
        categoryPager = (CategoryPagerCell) View.inflate(getContext(), R.layout.category_pager_cell, null);
        RefreshCell header = RefreshCell.createTabbed(getContext());
        listView.addHeaderView(header);
        View margin = new View(getContext());
        margin.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.image_half_margin)));
        // Headers appear in the order they are added: refresh cell, then banner pager, then the
        // half-margin spacer.
        listView.addHeaderView(categoryPager);
        listView.addHeaderView(margin);
        // The pager starts collapsed and is expanded only when bindBanner finds banner data.
        categoryPager.collapsePager();
        pullListLayout.setHeader(header);
        LoadMoreCell footer = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
        listView.addFooterView(footer);
        pullListLayout.setFooter(footer);
        pullListLayout.setListener(this);
        adapter = new RecommendAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        AlbumLoader.remove(itemsUrl);
    }

    @Override
    public final void saveState() {
        super.saveState();
        if (categoryPager != null) {
            // Stores the banner page index in the shared params under this key so it survives the
            // saved state.
            params.put("R_Viewpager_current_item", categoryPager.getPager().getCurrentIndex());
        }
    }

    @Override
    public final void onPagerAttached(BasePagerView pagerView) {
        super.onPagerAttached(pagerView);
    }

    @Override
    public final boolean cancelLoading() {
        AlbumLoader.remove(itemsUrl);
        return super.cancelLoading();
    }

    /**
     * Shows the pager only when data.info.banner is a non-empty array; for example,
     * {"info":{"banner":[]}} or a response without info falls through and collapses it.
     */
    final void bindBanner(JSONObject data) {
        if (data != null && data.optJSONObject("info") != null) {
            JSONArray bannerArr = data.optJSONObject("info").optJSONArray("banner");
            if (bannerArr != null && bannerArr.length() > 0) {
                CellData cellData = new CellData();
                cellData.data = bannerArr;
                categoryPager.bind(0, cellData);
                categoryPager.resizeToScreenWidth();
                return;
            }
        }
        categoryPager.collapsePager();
    }

    @Override
    protected final void onDataLoaded(JSONObject json) {
        super.onDataLoaded(json);
        // Both list-position keys must hold Integer values in params, because the casts unbox them
        // directly.
        int defPos = (Integer) params.get("R_List_1st_position");
        int defOffset = (Integer) params.get("R_List_1st_top_offset");
        new CommentLoader(pullListLayout, adapter, this, 3, defPos, defOffset).load(new JSONObject[]{json});
        bindBanner(json);
    }

    @Override
    public final String getTitle() {
        return "首页推荐";
    }
}
