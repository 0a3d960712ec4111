/*
 * A private-message conversation screen that loads messages from a URL passed in through params,
 * renders them with MessageLoader, and appends what the user sends from the bottom InputBar.
 * initView reads the saved user's icon and the request URL, id and extra object. It builds the
 * header, footer and adapter, and registers messageListener on the EventBus; saveState unregisters
 * the same instance and hides the keyboard. onShow and onHide switch the activity window between
 * resize and pan soft-input modes. A touch anywhere outside the input bar hides the keyboard.
 * Pulling the header loads from nextOffset, and load-more does nothing.
 */
package me.ixvelin.android.IxvelinMe.ui.view.message;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.manager.message.MessageSendTracker;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.view.loader.message.MessageLoader;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.InputBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.InputBarListener;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.util.GuideUtil;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatView extends BaseListView implements InputBarListener, ChildViewListener {

    /**
     * One listener instance is kept so that saveState can unregister exactly what initView
     * registered.
     */
    private MessageListener messageListener = new ChatMessageListener(this);
    /**
     * Taken from the saved user JSON at info.sbj.icon; it stays null if the string is empty, any
     * level is missing or parsing fails.
     */
    JSONObject userIcon;
    String requestUrl;
    String requestId;
    JSONObject extendObj;
    private InputBar inputBar;


    public ChatView(Context context) {
        super(context);
    }

    /**
     * The URL is re-read from params on every call and is used as the callback id. The local
     * RequestParams hides the params field from here on, and the null ApiMethod leaves the request
     * defined by the URL alone.
     */
    final void loadMessages(int offset, boolean forceShow, boolean refresh, boolean cache) {
        String url = params.get("Request_url").toString();
        RequestParams params = RequestParams.create(url);
        params.refresh = refresh;
        params.useCache = forceShow;
        // Caching is on if either flag is set, e.g. forceShow false and cache true still gives
        // useCache true.
        params.useCache |= cache;
        params.put("offset", offset);
        params.put("limit", 30);
        ResponseCallback callback = createCallback(url, new ChatResponse(this, offset));
        NetworkManager.getInstance().request(null, params, callback);
    }

    @Override
    public final void initView() {
        super.initView();
        String saveInfo = GuideUtil.getString("UserInfo_Save_key", "");
        if (!StringUtil.isEmpty(saveInfo)) {
            try {
                JSONObject info = new JSONObject(saveInfo).optJSONObject("info");
                if (info != null) {
                    info = info.optJSONObject("sbj");
                    if (info != null) {
                        userIcon = info.optJSONObject("icon");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestUrl = params.get("Request_url").toString();
        // The cast holds because createBottomBar returns an InputBar.
        inputBar = (InputBar) bottomBar;
        inputBar.setListener(this);
        requestId = (String) params.get("Request_id");
        extendObj = (JSONObject) params.get("Request_extend_obj");

        RefreshCell header = RefreshCell.createTitled(getContext());
        listView.addHeaderView(header);
        pullListLayout.setHeader(header);
        LoadMoreCell footer = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
        // The footer is disabled, matching the empty onLoadMore, so paging happens only through
        // the header.
        footer.setEnabled(false);
        listView.addFooterView(footer);
        pullListLayout.setFooter(footer);
        pullListLayout.setListener(this);
        adapter = new ChatAdapter(this);
        listView.setAdapter(adapter);
        // Registered under code 4; this stays active until saveState unregisters it.
        EventBus.getInstance().register(4, messageListener);
    }

    @Override
    protected final int getHeaderOffset() {
        return 0;
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Resize mode makes the window shrink above the soft keyboard so the list and input bar
        // stay visible; onHide restores pan mode for other screens.
        MainActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public final void onHide() {
        super.onHide();
        MainActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The keyboard is hidden before the event is passed on, so the touch still reaches its
        // target.
        if (!KeyboardUtils.isTouchInside(event, inputBar)) {
            KeyboardUtils.hideKeyboard(MainActivity.getInstance(), inputBar.getInputField());
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final BaseBar createBottomBar() {
        return InputBar.create(getContext());
    }

    @Override
    public final void onLoadMore() {
    }

    @Override
    public final void onStartLoad() {
        super.onStartLoad();
        if (!contentCache.hasContent()) {
            // Arguments 0, true, true, false give a refresh request from offset 0 with useCache
            // true, sent only when nothing is cached.
            loadMessages(0, true, true, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces contentView to fill the new size, e.g. after resize mode shrinks the window for
        // the keyboard.
        contentView.layout(0, 0, w, h);
    }

    @Override
    public final void onRefresh() {
        // Pull-to-refresh here continues from nextOffset with refresh false and no cache, fetching
        // the next page instead of reloading from 0.
        loadMessages(nextOffset, false, false, false);
    }

    @Override
    public final void onSend(String text) {
        // Empty input is ignored, so nothing is tracked or added.
        if (!StringUtil.isEmpty(text)) {
            CellData cellData = new CellData();
            JSONObject obj = new JSONObject();
            try {
                obj.put("cont", text);
                // The message is keyed by requestId, has an empty ts and records the local send
                // time in milliseconds.
                obj.put("uid", requestId);
                obj.put("ts", "");
                obj.put("time", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The send is handed to MessageSendTracker with the conversation URL before the local
            // cell is shown.
            MessageSendTracker.getInstance().track(obj, requestUrl);
            cellData.type = MessageLoader.TYPE_SELF;
            cellData.data = obj;
            adapter.add(cellData);
            // Scrolls to the position equal to the item count, the end of the list, so the newly
            // added message is in view.
            pullListLayout.setSelectionFromTop(adapter.getCount(), 0);
            inputBar.clearInput();
        }
    }

    @Override
    protected final void onDataLoaded(JSONObject json) {
        super.onDataLoaded(json);

        int defPos = (Integer) params.get("R_List_1st_position");
        int defOffset = (Integer) params.get("R_List_1st_top_offset");
        // The saved first-position keys must hold Integer values, and the loader is given
        // requestId before load so it receives the conversation id.
        MessageLoader loader = new MessageLoader(pullListLayout, adapter, this, defPos, defOffset);
        loader.setRequestId(requestId);
        loader.load(new JSONObject[]{json});
    }

    @Override
    public final String getTitle() {
        return "私信对话";
    }

    @Override
    public final ViewContentCache createContentCache() {
        return new AlbumContentCache();
    }

    @Override
    public final void saveState() {
        super.saveState();
        // Unregistering here pairs with the register call in initView.
        EventBus.getInstance().unregister(messageListener);
        KeyboardUtils.hideKeyboard(MainActivity.getInstance(), inputBar.getInputField());
    }
}
