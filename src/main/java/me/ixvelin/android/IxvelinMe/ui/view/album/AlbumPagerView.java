/*
 * Hosts an album page: a tall AlbumHeader with tabs sits over a pager of BaseAlbumContentView
 * pages, with an InputBar as the bottom bar for comments. initView reads Request_url, R_Tab_offest
 * and Child_view_param from params and registers listeners for events 10, 14 and 15. onResume
 * calls loadAlbum when the content cache is empty, and onDataLoaded feeds the response to
 * applyInfo, which binds the header, sets the title, gives each page its URL and picks the title
 * button. Header scrolling and page changes are mirrored into the pages' list heights and
 * positions. onPause unregisters the listeners and saves the header offset back into params.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.app.IxvelinApplication;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.cell.album.AlbumHeader;
import me.ixvelin.android.IxvelinMe.ui.cell.album.AlbumHeaderCallback;
import me.ixvelin.android.IxvelinMe.ui.cell.album.AlbumHeaderListener;
import me.ixvelin.android.IxvelinMe.ui.dialog.LoadingDialog;
import me.ixvelin.android.IxvelinMe.ui.dialog.ShareDialog;
import me.ixvelin.android.IxvelinMe.ui.popup.PopupMenu;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseNestPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.InputBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.InputBarListener;
import me.ixvelin.android.IxvelinMe.ui.view.title.CommonTitle;
import me.ixvelin.android.IxvelinMe.ui.widget.UserCustomListView;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.share.model.ShareParams;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumPagerView extends BaseNestPagerView implements AlbumHeaderListener, AlbumHeaderCallback, InputBarListener {
    /**
     * The bottom bar cast to InputBar in initView; the comment page reaches it through
     * getInputBar.
     */
    private InputBar inputBar;

    LoadingDialog loadingDialog;
    JSONObject albumParams;
    AlbumHeader header;
    /**
     * True after a size change that reduced the height, false after one that did not; read by
     * dispatchTouchEvent.
     */
    boolean landscape;
    /**
     * dataListener is registered on 10 and refreshListener on 14 and 15 in initView; onPause
     * unregisters both.
     */
    private MessageListener dataListener = new DataEventListener(this);
    private MessageListener refreshListener = new RefreshEventListener(this);

    String albumId;
    String requestUrl;
    ShareDialog shareDialog;

    /**
     * The info.sbj object of the last response; it supplies the title, the btn entry that chooses
     * the title button, and the share and icon data used by showShareDialog.
     */
    JSONObject subjectInfo;
    /**
     * PageRequest entries indexed like the pager pages; applyInfo reads the Request_url of entry i
     * for page i.
     */
    private List childViewParams;

    public AlbumPagerView(Context context) {
        super(context);
    }

    /**
     * header.bindData runs before any null check, so header must already exist, which initView
     * ensures. A response without info changes nothing else. With info present, the title button
     * becomes the more icon with a popup menu only when the user is logged in, the first btn
     * entry's next URI has an id equal to the logged-in user id, and
     * IxvelinApplication.albumEditEnabled is set. Every other case gets the share icon with
     * hasShareMenu false.
     */
    private void applyInfo(JSONObject result) {
        header.bindData(result);
        JSONObject info = result.optJSONObject("info");
        if (info != null) {
            subjectInfo = info.optJSONObject("sbj");
            if (subjectInfo != null) {
                String title = subjectInfo.optString("name");
                if (!StringUtil.isEmpty(title) && titleBar != null) {
                    titleBar.setTitle(title);
                }
            }

            if (header != null) {
                int count = pager.getCount();
                for (int i = 0; i < count; i++) {
                    BaseAlbumContentView child = (BaseAlbumContentView) pager.getPage(i);
                    if (child != null) {
                        // Page i gets the Request_url of entry i, so childViewParams must have at
                        // least as many entries as the pager has pages.
                        child.setUrl((String) ((PageRequest) childViewParams.get(i)).getParams().get("Request_url"));
                    }
                }
                CommonTitle commonTitle = (CommonTitle) titleBar;
                JSONArray btn = subjectInfo != null ? subjectInfo.optJSONArray("btn") : null;
                if (LoginManager.getInstance().isLoggedIn() && btn != null && btn.length() > 0) {
                    JSONObject menu = btn.optJSONObject(0);
                    if (menu != null) {
                        String next = menu.optString("next");
                        if (!StringUtil.isEmpty(next)) {
                            String id = Uri.parse(next).getQueryParameter("id");

                            if (LoginManager.getInstance().getUserId().equals(id) && ((IxvelinApplication.albumEditEnabled))) {
                                commonTitle.setButtonImage(R.drawable.icn_more);
                                hasShareMenu = true;
                                header.image.setOnClickListener(new ShareClickListener(this));
                                // Returning here skips the fallback below that switches to the
                                // share icon.
                                return;
                            }
                        }
                    }
                }

                hasShareMenu = false;
                commonTitle.setButtonImage(R.drawable.ic_share2);
            }
        }
    }

    /**
     * Needs both share and icon objects in subjectInfo; otherwise a toast is shown. The icon's
     * url_l is preferred when its image is already in the image cache, else url is used. If the
     * chosen image's cache file is missing, an ImageDownloadTask is started for it and the dialog
     * still opens right away with that cache path.
     */
    final void showShareDialog() {
        if (subjectInfo != null && subjectInfo.optJSONObject("share") != null && subjectInfo.optJSONObject("icon") != null) {
            String shareIconUrl = "";
            try {
                shareIconUrl = subjectInfo.optJSONObject("icon").optString("url_l");
            } catch (Exception e) {}

            // The earlier dialog is dismissed so two share dialogs are never open from this view.
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            shareDialog = new ShareDialog(getContext());
            ShareParams params = new ShareParams();

            ImageRequest request;
            String bmpPath = "";
            if (!StringUtil.isEmpty(shareIconUrl)) {
                request = new ImageRequest(shareIconUrl);
                bmpPath = request.getCachePath();
            }

            // E.g. url_l present but its cache file absent falls back to url, even when url's file
            // is also absent.
            if (StringUtil.isEmpty(shareIconUrl) || !(new File(bmpPath)).exists()) {
                shareIconUrl = subjectInfo.optJSONObject("icon").optString("url");
            }

            request = new ImageRequest(shareIconUrl);
            String path = request.getCachePath();

            if (!(new File(path)).exists()) {
                ImageDownloadTask downloadTask = new ImageDownloadTask(this, shareIconUrl, path);
                downloadTask.start();
            }

            JSONObject share = subjectInfo.optJSONObject("share");
            params.id = albumId;
            params.type = "album";
            params.setImagePath(path);
            params.setImageUrl(shareIconUrl);
            params.setUrl(share.optString("url"));
            params.setTitle(share.optString("title"));
            params.setText(share.optString("txt"));
            shareDialog.setShareParams(params);
            shareDialog.show();
        } else {
            ToastUtil.show("对不起", "没有分享信息");
        }
    }

    @Override
    public final void initView() {
        super.initView();
        // params must carry Request_url; its id query parameter becomes albumId, which
        // onPageCreated passes to every page.
        requestUrl = params.get("Request_url").toString();
        header = (AlbumHeader) View.inflate(getContext(), R.layout.album_header, null);
        headerContainer.addView(header);
        header.selectTab(pager.getCurrentItem());
        albumId = Uri.parse(requestUrl).getQueryParameter("id");
        header.setAlbumId(albumId);
        header.setSourceId(requestUrl);

        inputBar = (InputBar) bottomBar;
        inputBar.setListener(this);
        inputBar.getInputField().setHint("快点来评论下吧");
        header.setListener((AlbumHeaderCallback) this);
        header.setBottomListener((AlbumHeaderListener) this);
        // R_Tab_offest must be an Integer; a missing value throws on unboxing. onPause writes the
        // header's scrollY back here, so reopening restores the header position.
        int height = (Integer) params.get("R_Tab_offest");
        header.scrollTo(0, height);

        // Read from pageRequest's params; applyInfo uses it to give each page its URL.
        childViewParams = (List) pageRequest.getParams().get("Child_view_param");
        EventBus.getInstance();
        EventBus.register(10, dataListener);
        EventBus.getInstance();
        EventBus.register(14, refreshListener);
        EventBus.getInstance();
        EventBus.register(15, refreshListener);
    }

    /**
     * Each header scroll offset is pushed to every created page so their list heights follow the
     * header.
     */
    @Override
    public final void onHeaderScrolled(int scrollY) {
        Logger.log("AH", ">" + scrollY);
        for (int i = 0; i < pager.getCount(); i++) {
            BaseAlbumContentView child = (BaseAlbumContentView) pager.getPage(i);
            if (child != null) {
                child.setListHeight(scrollY);
            }
        }

    }

    /**
     * Only the current page moves the header. The offset is capped at the header's first child
     * height minus the tab height, e.g. 600 and 96 cap it at 504. Every other page whose list
     * still shows one of its first two rows is then moved so row 2 sits just below the title bar
     * plus the tab container.
     */
    public final void syncHeaderOffset(int index, int targetOffset) {
        if (index == pager.getCurrentItem()) {
            if (header != null) {
                targetOffset = Math.min(targetOffset, header.getFirstChildHeight() - header.getTabHeight());
                int i = header.getScrollY();
                header.scrollToOffset(targetOffset);
                for (int j = 0; j < pager.getCount(); j++) {
                    if (j != pager.getCurrentItem()) {
                        BasePagerView view = pager.getPage(j);
                        if (view != null && view instanceof BaseAlbumContentView) {
                            BaseAlbumContentView v = (BaseAlbumContentView) view;
                            int firstVisiblePosition = v.getListView().getFirstVisiblePosition();
                            ListView listView = v.getListView();
                            if (firstVisiblePosition < 2 && listView.getChildCount() > 0) {
                                v.pullListLayout.setSelectionFromTop(2, titleBar.getTitleHeight() + header.tabContainer.getMeasuredHeight());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only after applyInfo took the owner branch; onTitleButtonClick uses it to choose
     * between the popup menu and the share dialog.
     */
    private boolean hasShareMenu;
    PopupMenu popupMenu;

    /**
     * With hasShareMenu set, a drop-down 100 dp wide is shown; otherwise the share dialog opens
     * directly. The popup is created once but its items are rebuilt on each click. The list order
     * — edit info, add image, delete image, delete album, share — sets the positions
     * MenuItemListener receives.
     */
    @Override
    public final void onTitleButtonClick(View v) {
        super.onTitleButtonClick(v);
        if (hasShareMenu) {
            if (popupMenu == null) {
                popupMenu = new PopupMenu();
            }
            popupMenu.contentView.getLayoutParams().width = (int) (100 * getResources().getDisplayMetrics().density);
            popupMenu.setItemLayout(R.layout.album_select_menu_cell);
            popupMenu.setOnItemClickListener(new MenuItemListener(this));
            List c = new ArrayList();
            CellData delete = new CellData();
            delete.data = "分享";
            delete.iconRes = R.drawable.icn_share;
            CellData hide = new CellData();
            hide.data = "添加图片";
            hide.iconRes = R.drawable.icn_pic;
            CellData report = new CellData();
            report.data = "删除图片";
            report.iconRes = R.drawable.icn_delete;
            CellData addCell = new CellData();
            addCell.data = "编辑信息";
            addCell.iconRes = R.drawable.icn_edit_album;
            CellData editCell = new CellData();
            editCell.data = "删除专辑";
            editCell.iconRes = R.drawable.icn_delete_album;


            c.add(addCell);
            c.add(hide);
            c.add(report);
            c.add(editCell);
            c.add(delete);
            popupMenu.setItems(c);
            popupMenu.update();
            popupMenu.showAsDropDown(v, 10, 10);
        } else {
            showShareDialog();
        }

    }

    @Override
    public final void onTabSelected(int index) {
        pager.setCurrentItem(index, true);
    }

    /**
     * Every page gets albumId; a page of another type throws ClassCastException, which is caught
     * and printed.
     */
    @Override
    protected final void onPageCreated(BasePagerView view, int position) {
        super.onPageCreated(view, position);
        try {
            ((BaseAlbumContentView) view).albumId = albumId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the response is applied, only the current page restores its saved scroll position.
     */
    @Override
    protected final void onDataLoaded(JSONObject result) {
        super.onDataLoaded(result);
        applyInfo(result);
        BasePagerView view = pager.getPage(pager.getCurrentItem());
        if (view != null && view instanceof BaseAlbumContentView) {
            BaseAlbumContentView list = (BaseAlbumContentView) view;
            list.restoreScrollPosition();
        }
    }

    /**
     * firstPage becomes useCache and effectTitle becomes refresh on the request, and firstPage is
     * also handed to AlbumLoadCallback. The URI is read from params again, and the local params
     * hides the field of the same name.
     */
    public final void loadAlbum(boolean firstPage, boolean effectTitle) {
        String uri = params.get("Request_url").toString();
        RequestParams params = RequestParams.create(uri);
        params.refresh = effectTitle;
        params.useCache = firstPage;
        NetworkManager.getInstance().request(null, params, createCallback(uri, new AlbumLoadCallback(this, firstPage)));
    }

    /**
     * The header's scroll target is read before scrollToTarget moves it. The new page's list
     * height is set to the header's first child height. If that list is still near its top (first
     * position below 2) and has at least two rows, its real height becomes measured height plus
     * target (1200 and 400 give 1600), and ScrollAdjuster is posted after 80 ms.
     */
    @Override
    public final void onPageSelected(int i) {
        super.onPageSelected(i);

        if (header != null) {
            final int target = header.getScrollTarget();
            BasePagerView view = pager.getPage(i);
            if (view != null && view instanceof BaseAlbumContentView) {
                BaseAlbumContentView v = ((BaseAlbumContentView) view);
                v.setListHeight(header.getFirstChildHeight());
                int firstVisiblePosition = v.getFirstPosition();
                header.scrollToTarget();
                ListView listView = v.getListView();
                int top = listView.getChildCount() > 1 ? listView.getChildAt(1).getTop() : 0;
                int height = titleBar.getTitleHeight();
                if (firstVisiblePosition < 2) {
                    int finalOffset = 0 - target;
                    if (listView.getChildCount() < 2)
                        return;
                    Logger.log("YMM", ">>>>1." + listView.getChildAt(1).getTop() + ">>>" + listView.getChildAt(0).getTop());

                    int toTop = listView.getChildAt(1).getTop() - titleBar.getTitleHeight() - finalOffset;

                    ((UserCustomListView) listView).setRealHeight(listView.getMeasuredHeight() - finalOffset);
                    Logger.log("YMM", ">>>>>>" + toTop);
                    postDelayed(new ScrollAdjuster(this, v), 80);
                }
            }
            header.selectTab(i);
        }
    }

    /**
     * Saving header.getScrollY into R_Tab_offest lets initView restore it. Any exception is
     * printed and skips the steps after it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            EventBus.getInstance().unregister(dataListener);
            EventBus.getInstance().unregister(refreshListener);
            params.put("R_Tab_offest", header.getScrollY());
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When navigation is heading to another page, the base refresh runs at once; when the target
     * is the current page, the refresh is deferred 400 ms through RefreshTask.
     */
    @Override
    public final void onRefresh() {
        boolean shouldRefresh = PageNavigator.getInstance().getTargetPage() != PageNavigator.getInstance().getCurrentPage();
        if (shouldRefresh) {
            super.onRefresh();
        } else {
            postDelayed(new RefreshTask(this), 400);
        }
    }

    /**
     * Comments always go to the page at index 1, which must be an AlbumCommentView; if it is
     * missing or of another type, the exception is printed and the text is dropped.
     */
    @Override
    public final void onSend(String text) {
        try {
            AlbumCommentView v = (AlbumCommentView) pager.getPage(1);
            v.sendComment(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final InputBar getInputBar() {
        return inputBar;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a touch outside the focused input bar hides the keyboard
        if (landscape) {
            // This applies only while landscape is set. A touch outside the bar is consumed by
            // returning true, so children never see it, except one on the send button, which
            // returns false.
            if (inputBar.getInputField().isFocused()) {
                if (!KeyboardUtils.isTouchInside(ev, inputBar)){
                    KeyboardUtils.hideKeyboard(MainActivity.getInstance());
                    if (KeyboardUtils.isTouchInside(ev, inputBar.getSendButton())) {
                        Logger.log("AH", ">>>>>>>>>>at button>>>>>");
                        return false;
                    }
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Data is loaded with cache and title refresh only when contentCache is empty, so a page that
     * already has content is not fetched again.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (!contentCache.hasContent()) {
                loadAlbum(true, true);
            }
            header.selectTab(pager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initView casts bottomBar to InputBar, so this must return one.
     */
    @Override
    public final BaseBar createBottomBar() {
        return InputBar.create(getContext());
    }

    /**
     * While the page is shown, the window resizes for the soft keyboard so the bottom input bar
     * stays above it; onHide returns to pan mode.
     */
    @Override
    public final void onShow() {
        super.onShow();
        MainActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public final void onHide() {
        super.onHide();
        MainActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public final String getTitle() {
        return "专辑图片列表";
    }

    /**
     * The header is laid out at five times the view's measured height, matching the height
     * onMeasure gives it, while the pager fills the view. Both are measured again with exact specs
     * after layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            header.layout(0, 0, right - left, getMeasuredHeight() * 5);

            int w = right - left;
            int h = bottom + 0 - top;

            // relayout the children
            if (pager != null) {
                pager.layout(0, 0, w, h);
                header.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight() * 5, MeasureSpec.EXACTLY));
                pager.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }

    }

    /**
     * For each created album page, the offset is set to tab plus title height, the pager height to
     * the header's first child height, and the header scroll target to the first child height
     * minus tab and title. E.g. child 600, tab 96, title 120 and view 1800 give target 384, list
     * max height 600-96-120+1800 = 2184 and max first offset 96-600 = -504.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            for (int i = 0; i < pager.getCount(); i++) {
                BasePagerView view = pager.getPage(i);
                if (view instanceof BaseAlbumContentView) {
                    BaseAlbumContentView v = (BaseAlbumContentView) view;
                    v.setOffset(header.getTabHeight() + titleBar.getTitleHeight());
                    v.setPagerHeight(header.getFirstChildHeight());
                    header.setScrollTarget(header.getFirstChildHeight() - (header.getTabHeight() + titleBar.getTitleHeight()));

                    int childH = header.getFirstChildHeight();
                    int tabH = header.getTabHeight();
                    int titleHeight = titleBar.getTitleHeight();
                    int viewHeight = getMeasuredHeight();
                    int t = childH - tabH - titleHeight + viewHeight;
                    Logger.log("GA", "1."+header.getFirstChildHeight());
                    Logger.log("GA", "1."+header.getTabHeight());
                    Logger.log("GA", "3."+titleBar.getTitleHeight() * 2);
                    Logger.log("GA", "4."+getMeasuredHeight());
                    ((UserCustomListView) v.getListView()).setmMaxHeight(t);
                    ((UserCustomListView) v.getListView()).setmMax1stOffset(tabH - childH);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header's layout params height is kept at five view heights and set only when it
        // differs, since setLayoutParams requests another layout.
        ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
        if (layoutParams != null && layoutParams.height != getMeasuredHeight() * 5) {
            layoutParams.height = getMeasuredHeight() * 5;
            header.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The header is measured against the larger of the old and new heights times five, so a
        // shrink does not reduce it.
        header.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(oldh, h) * 5, MeasureSpec.EXACTLY));
        pager.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));

        // The first size change (oldh 0) leaves landscape unchanged; after that it is true when
        // the height shrank and false otherwise.
        if (oldh > 0 && h > 0){
            if (oldh > h){
            	landscape = true;
                int index = pager.getCurrentItem();
            } else {
                landscape = false;
            }
        }
    }

}
