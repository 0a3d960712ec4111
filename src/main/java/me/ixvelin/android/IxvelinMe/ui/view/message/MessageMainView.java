/*
 * Builds the main message screen. A MessageHeader above the list shows the result of
 * uranus_msgs_get, while the list rows page through uranus_msgs_getComments. The initial load and
 * pull-to-refresh send both requests side by side; load-more fetches only further comment pages
 * from nextOffset. The header data is kept in messageList so onShow can apply it again, and
 * fitEmptyView sizes the empty view to the space left below the header.
 */
package me.ixvelin.android.IxvelinMe.ui.view.message;

import android.content.Context;
import android.view.View;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.message.MessageHeader;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadingEmptyView;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.title.BaseTitle;
import me.ixvelin.android.IxvelinMe.ui.view.title.MainTitle;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.cell.AbsLoadingEmtpyView;

import org.json.JSONObject;

public class MessageMainView extends BaseListView implements ChildViewListener {

    /**
     * Last header payload; it stays null until setMessageList runs.
     */
    private JSONObject messageList;
    MessageHeader header;

    public MessageMainView(Context context) {
        super(context);
    }

    /**
     * The callback id ends with the offset, so each page has its own key. For example, offset 30
     * gives "uranus_msgs_getComments30", which keeps responses for different pages apart.
     */
    private void loadComments(int offset, boolean forceShow, boolean refresh) {
        RequestParams params = new RequestParams();
        params.useCache = forceShow;
        params.refresh = refresh;
        params.put("offset", offset);
        String id = ApiMethod.uranus_msgs_getComments.name() + offset;
        ResponseCallback callback = createCallback(id, new MessageCommentsResponse(this, offset));
        NetworkManager.getInstance().request(ApiMethod.uranus_msgs_getComments, params, callback);
    }

    /**
     * Always asks for offset 0 with refresh set, because the header is never paged. showProgress
     * only controls whether the cache may be used.
     */
    private void loadMainMessages(boolean showProgress) {
        RequestParams params = new RequestParams();
        params.refresh = true;
        params.useCache = showProgress;
        params.put("offset", 0);
        ResponseCallback callback = createCallback(ApiMethod.uranus_msgs_get.name(), new MessageMainResponse(this));
        NetworkManager.getInstance().request(ApiMethod.uranus_msgs_get, params, callback);
    }

    @Override
    public final void onStartLoad() {
        super.onStartLoad();
        // Both requests are sent only when no cached content exists; otherwise the cached list is
        // left unchanged.
        if (!contentCache.hasContent()) {
            pullListLayout.startRefresh();
            loadMainMessages(true);
            loadComments(0, true, true);
        }
    }

    @Override
    public final void onRefresh() {
        loadMainMessages(false);
        loadComments(0, false, true);
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Applies the stored data to the header again each time the view is shown. Before the
        // first load completes there is nothing to apply.
        if (messageList != null) {
            header.setItems(messageList);
        }
    }

    @Override
    public final ViewContentCache createContentCache() {
        return new AlbumContentCache();
    }

    @Override
    public final void initView() {
        super.initView();
        header = (MessageHeader)View.inflate(getContext(), R.layout.message_header, null);
        RefreshCell refreshHeader = RefreshCell.createTitled(getContext());
        // The refresh cell is added before the message header, so it sits above it and the pull
        // gesture reveals it first.
        listView.addHeaderView(refreshHeader);
        listView.addHeaderView(header);
        pullListLayout.setHeader(refreshHeader);
        LoadMoreCell footer = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
        listView.addFooterView(footer);
        pullListLayout.setFooter(footer);
        pullListLayout.setListener(this);
        adapter = new MessageMainAdapter(this);
        listView.setAdapter(adapter);
        // The pull distance is offset by getHeaderOffset, so the refresh cell is measured from
        // below the title area.
        pullListLayout.getHeader().setPullOffset(this.getHeaderOffset());
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new MessageMainLayoutListener(this));
    }

    @Override
    public final BaseTitle createTitle() {
        return MainTitle.newInstance(getContext());
    }

    @Override
    public final void saveState() {
        super.saveState();
    }

    @Override
    public final void onLoadMore() {
        loadComments(nextOffset, false, false);
    }

    /**
     * Only acts when the list has no rows and the header has been measured (height above 0). The
     * empty view fills the rest of the list, for example 800 − 200 = 600 pixels.
     */
    final void fitEmptyView() {
        if (adapter.getCount() == 0 && header.getHeight() > 0) {
            pullListLayout.getEmptyView().setContentHeight(computeListHeight() - header.getHeight());
        }
    }

    /**
     * Updates the header first and then keeps the data for onShow.
     */
    final void setMessageList(JSONObject data) {
        header.setItems(data);
        this.messageList = data;
    }

    @Override
    protected final void onDataLoaded(JSONObject json) {
        super.onDataLoaded(json);
        // The header data is taken from params under this key, not from the comments JSON passed
        // in.
        setMessageList((JSONObject) params.get("R_Mesagelist_json"));

        // Restores the first visible row and its pixel offset. Both values must be stored as
        // Integer, because a missing entry fails on unboxing.
        int defPos = (Integer) params.get("R_List_1st_position");
        int defOffset = (Integer) params.get("R_List_1st_top_offset");
        new CommentLoader(pullListLayout, adapter, this, 1, defPos, defOffset).load(new JSONObject[]{json});
    }

    @Override
    public final String getTitle() {
        return "消息";
    }

    @Override
    protected final AbsLoadingEmtpyView createEmptyView() {
        return LoadingEmptyView.createLoadingEmptyView(getContext());
    }

    @Override
    protected final String getEmptyTitle() {
        return context.getString(R.string.self_no_main_message_title);
    }

    @Override
    protected final String getEmptySubtitle() {
        return context.getString(R.string.self_no_main_message_subtitle);
    }
}
