/*
 * Paged list that loads rows from a URL in pages of 30 and moves in step with a collapsing header
 * owned by the parent UserView. A spacer header row reserves room for that header, and while the
 * user drags, the list's scroll is passed to the parent through syncScroll. Requests go through
 * NetworkManager with offset and limit parameters. refreshPage starts at offset 0, and onLoadMore
 * continues from nextOffset. The URL and the saved scroll position are kept in the params maps, so
 * a restored view can rebuild itself in onStartLoad or onCacheLoaded.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.CommentAppender;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.loader.ContentLoader;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONObject;

public class BlankListView extends BaseUserNestListView implements
        ChildViewListener {

    public static void release() {
    }

    protected View headerView;
    protected LoadMoreCell loadMoreCell;

    protected String url;
    protected int listType;
    protected String userId;

    protected int headerHeight = 0;

    public BlankListView(final Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        headerView = new View(this.getContext());
        AbsListView.LayoutParams pm = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 200);
        headerView.setLayoutParams(pm);
        listView.addHeaderView(headerView);
        listView.setOnTouchListener(new UserTouchListener(this));

        loadMoreCell = (LoadMoreCell) View.inflate(this.getContext(),
                R.layout.loadmore_cell, null);
        // A padding saved by saveState is reapplied, so the footer keeps its bottom spacing across
        // a save and rebuild.
        if (this.params.containsKey("R_Loadmore_padding_bottom")) {
            final int paddingBottom = (Integer) this.params
                    .get("R_Loadmore_padding_bottom");
            this.loadMoreCell.setPadding(0, 0, 0, paddingBottom);
        }
        listView.addFooterView(loadMoreCell);

        // The same cell serves as both the list footer and the pull layout's load-more footer, and
        // this view receives the pull layout's load events.
        pullLayout.setFooter(loadMoreCell);
        pullLayout.setListener(this);

    }

    @Override
    public void saveState() {
        super.saveState();
        // This runs after the base saveState has recorded the scroll position, and initView reads
        // it back to restore the footer padding.
        this.params.put("R_Loadmore_padding_bottom",
                this.loadMoreCell.getPaddingBottom());
    }

    protected int scrollOffset = 0;

    public final void setScrollOffset(final int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public final void onStartLoad() {
        super.onStartLoad();

        // Only a restored request rebuilds here. It recovers the URL from params when setUrl was
        // not called, and it asks for the first page at the saved row and offset only if the list
        // holds no data. Both position entries must already be in params, because they are unboxed
        // directly.
        if (pageRequest.isRestored()) {
            int firstVisibleItemIndex = (Integer) this.params
                    .get("R_List_1st_position");
            int firstVisibleItemTop = (Integer) this.params
                    .get("R_List_1st_top_offset");
            if (StringUtil.isEmpty(url)) {
                if (params.get("Request_url") != null) {
                    url = params.get("Request_url").toString();
                }
            }
            if (pullLayout.getDataCount() == 0) {
                requestPage(0, true, true, firstVisibleItemIndex,
                        firstVisibleItemTop);
            }
        }
    }

    public final void onReady() {
    }

    @Override
    public ViewContentCache createContentCache() {
        if (this.contentCache == null) {
            this.contentCache = new AlbumContentCache();
        }
        return this.contentCache;
    }

    @Override
    public final void onLoadMore() {
        // Later pages neither refresh nor use the cache, and they carry -1 instead of a saved
        // position.
        requestPage(this.nextOffset, false, false, -1, 0);
    }

    public final void refreshPage() {
        // A manual refresh reloads from offset 0 with the refresh and cache flags set and no saved
        // position.
        requestPage(0, true, true, -1, 0);
    }

    public void setUrl(final String url) {
        this.url = url;
        Uri uri = Uri.parse(url);
        // userId comes from the id query parameter. The URL is also stored in the request params,
        // which is where onStartLoad recovers it.
        userId = uri.getQueryParameter("id");
        pageRequest.getParams().put("Request_url", url);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        this.firstVisibleItemIndex = firstVisibleItem;
        // move the user header along with the list while the user drags it
        if (headerView != null && userScrolling) {
            UserView userView = (UserView) this.parentView;
            // While row 0 is visible, the offset sent is how far the header row has scrolled up,
            // capped at headerHeight minus scrollOffset. With headerHeight 300 and scrollOffset
            // 50, the cap is 250: a row 100 pixels up sends 100, and one 280 up sends 250. Past
            // row 0, the cap itself is sent.
            if (firstVisibleItem == 0) {
                int headTop = 0 - headerView.getTop();
                int offset = headTop > this.headerHeight - scrollOffset ? this.headerHeight - scrollOffset : headTop;
                userView.syncScroll(this.pageIndex, offset);
            } else {
                userView.syncScroll(this.pageIndex, this.headerHeight - scrollOffset);
            }
        }
    }

    private int firstVisibleItemIndex;

    /**
     * This flag is cleared only when scrolling goes idle, and syncScroll runs only while it is
     * true.
     */
    boolean userScrolling = false;

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.userScrolling = false;
        }
    }

    public final void setHeaderHeight(final int headerHeight) {
        ViewGroup.LayoutParams pm = headerView.getLayoutParams();
        if (pm.height != headerHeight) {
            pm.height = headerHeight;
            headerView.setLayoutParams(pm);
        }
        this.headerHeight = headerHeight;
    }

    public final void onFirstLoad(final JSONObject data) {
        if (this.contentCache == null) {
            this.contentCache = this.createContentCache();
        }
        // update view
        new CommentAppender(pullLayout, this.adapter, this, this.listType)
                .start(new JSONObject[]{data});
        // update cache
        new ContentLoader().save(contentCache, data, false);
    }

    public final int getFirstVisibleItem() {
        return this.firstVisibleItemIndex;
    }

    protected final void requestPage(final int offset, final boolean direction,
            final boolean firstLoad, final int position, final int topOffset) {
        // If the URL cannot be turned into request params, both indicators are finished and no
        // request is sent.
        RequestParams params = null;
        try {
            params = RequestParams.create(this.url);
        } catch (Exception e) {
            this.pullLayout.finishRefresh();
            this.pullLayout.finishLoadMore();
        }
        if (params != null) {
            params.refresh = firstLoad;
            // The direction argument sets useCache and firstLoad sets refresh. The callback is
            // keyed to the full request URL and carries the offset and saved position to the page
            // handler.
            params.useCache = direction;
            params.put("offset", offset);
            params.put("limit", 30);
            final ResponseCallback callback = createCallback(params.getUrl(true),
                    new PageCallback(this, offset, position, topOffset));
            NetworkManager.getInstance().request(null, params, callback);
        }
    }

    @Override
    protected final void onCacheLoaded(final JSONObject object) {
        super.onCacheLoaded(object);
        // The cached page is shown at the saved row and pixel offset, which must already be in
        // params. That row also becomes the value returned by getFirstVisibleItem.
        int firstVisibleItemIndex = (Integer) this.params
                .get("R_List_1st_position");
        int firstVisibleItemTop = (Integer) this.params
                .get("R_List_1st_top_offset");
        this.firstVisibleItemIndex = firstVisibleItemIndex;
        Logger.debug("UPL", this + ">>onViewCacheLoaded >>"
                + firstVisibleItemIndex + ">>>" + firstVisibleItemTop);
        new CommentLoader(pullLayout, this.adapter, this, this.listType,
                firstVisibleItemIndex, firstVisibleItemTop).load(new JSONObject[]{object});
    }

    public final void scheduleRestore(final int offset, final int topOffset) {
        if (StringUtil.isEmpty(this.url)) {
            return;
        }
        // A restore is scheduled only when a URL is set and nothing has been loaded, and it runs
        // after 500 milliseconds.
        if (this.totalCount <= 0) {
            this.postDelayed(new RestoreTask(this, offset, topOffset), 500);
        }
    }
}
