/*
 * Shows a paged list of private messages fetched from a URL stored in the view's params map, 30
 * items per request. Initial load, pull-to-refresh and load-more all go through loadPage with
 * different offsets and cache flags. Each response goes to a MessageListResponse, and onDataLoaded
 * passes the JSON to a CommentLoader together with the saved scroll position.
 */
package me.ixvelin.android.IxvelinMe.ui.view.message;

import android.content.Context;
import android.view.View;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONObject;

public class MessageListView extends BaseListView implements ChildViewListener {

    public MessageListView(Context context) {
        super(context);
    }

    /**
     * Builds one page request. forceShow maps to useCache and refresh marks a first-page reload.
     * The offset is also given to MessageListResponse so the response can tell which page it
     * belongs to.
     */
    private void loadPage(int offset, boolean forceShow, boolean refresh) {
        // This reads the view's inherited params field; the local RequestParams of the same name
        // is declared only on the next line.
        String url = params.get("Request_url").toString();
        RequestParams params = RequestParams.create(url);
        params.refresh = refresh;
        params.useCache = forceShow;
        params.put("offset", offset);
        params.put("limit", 30);
        ResponseCallback callback = createCallback(url, new MessageListResponse(this, offset));
        NetworkManager.getInstance().request(null, params, callback);
    }

    @Override
    public final void onStartLoad() {
        super.onStartLoad();
        // This runs only when the cache is empty. A cached list is shown as is, with no spinner
        // and no network call.
        if (!contentCache.hasContent()) {
            pullListLayout.startRefresh();
            loadPage(0, true, true);
        }
    }

    @Override
    public final void onRefresh() {
        // Pull-to-refresh reloads page 0 without the cache, so stale rows are replaced.
        loadPage(0, false, true);
    }

    @Override
    public final void onLoadMore() {
        // nextOffset comes from the base list view. With refresh false, the results count as an
        // appended page.
        loadPage(nextOffset, false, false);
    }

    @Override
    public final ViewContentCache createContentCache() {
        return new AlbumContentCache();
    }

    @Override
    public final void initView() {
        super.initView();
        RefreshCell header = RefreshCell.createTitled(getContext());
        listView.addHeaderView(header);
        pullListLayout.setHeader(header);
        LoadMoreCell footer = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
        listView.addFooterView(footer);
        pullListLayout.setFooter(footer);
        pullListLayout.setListener(this);
        adapter = new MessageListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected final void onDataLoaded(JSONObject json) {
        super.onDataLoaded(json);
        // Restores the first visible row and its top pixel offset from params. Both keys must hold
        // Integer values, because unboxing a missing entry throws.
        int defPos = (Integer) params.get("R_List_1st_position");
        int defOffset = (Integer) params.get("R_List_1st_top_offset");
        new CommentLoader(pullListLayout, adapter, this, 1, defPos, defOffset).load(new JSONObject[]{json});
    }

    @Override
    public final String getTitle() {
        return "私信列表";
    }

    @Override
    protected final String getEmptyTitle() {
        return context.getString(R.string.self_no_private_message_title);
    }

    @Override
    protected final String getEmptySubtitle() {
        return context.getString(R.string.self_no_private_message_subtitle);
    }
}
