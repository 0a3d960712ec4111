/*
 * Shows a user profile page made of a header view (UserInfomationView) over a pager of
 * BlankListView tabs, and keeps the header and the tab lists scrolled in step. Loaded JSON goes
 * through onDataLoaded into applyUserInfo, which sets the title, binds the header and gives each
 * tab its next URL from the subject's nav array; onPageCreated does the same URL step for tabs
 * built later. syncScroll and onPageSelected move the header and shift the other tabs' lists to
 * match it. The header offset is saved into params on pause and read back in initView, and
 * onResume asks for the page again with refresh and cache set.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.content.Context;
import android.net.Uri;
import android.widget.ListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.user.UserInfoListener;
import me.ixvelin.android.IxvelinMe.ui.cell.user.UserInfomationView;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseNestPagerView;
import me.ixvelin.android.IxvelinMe.ui.widget.UserCustomListView;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

public class UserView extends BaseNestPagerView implements UserInfoListener{

    /**
     * Header with profile info and the tab strip; it stays null until initView runs, which is why
     * most methods check it first.
     */
    private UserInfomationView infoView;
    /**
     * The "sbj" object from the last applied result, read again by onPageCreated for tabs created
     * after the data arrived.
     */
    private JSONObject subject;
    private String requestUrl;

    public UserView(Context context) {
        super(context);
    }

    /**
     * Tab i gets the "next" URL of nav entry i, so the nav array must line up with the pager pages
     * and hold at least as many entries. When is_first_load is false, the first tab is also fed
     * the whole result.
     */
    private void applyUserInfo(JSONObject result,boolean is_first_load){
        JSONObject data = result.optJSONObject("info");
        if(data!=null){
            subject = data.optJSONObject("sbj");
            if(subject!=null){
                String name = subject.optString("name");
                if(!StringUtil.isEmpty(name) && titleBar!=null){
                    titleBar.setTitle(name);
                }
            }
            if(infoView!=null){
                infoView.bindData(subject);
                int count = pager.getCount();
                for(int i = 0;i<count;i++){
                    // The cast assumes every page here is a BlankListView.
                    BlankListView tabPageView = (BlankListView)pager.getPage(i);
                    if(tabPageView!=null){
                        tabPageView.setUrl(subject.optJSONArray("nav").optJSONObject(i).optString("next"));
                        if(i==0 && !is_first_load){
                            tabPageView.onFirstLoad(result);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void initView(){
        super.initView();
        // Kept for getTitle, which parses it, so initView has to run before getTitle.
        requestUrl = params.get("Request_url").toString();

        infoView = (UserInfomationView)inflate(getContext(),R.layout.user_infomation_layout,null);
        headerContainer.addView(infoView);
        infoView.selectTab(pager.getCurrentIndex());
        // Restores the header offset that onPause stored under this key; the unboxing cast needs
        // an Integer to be present.
        int offset = (Integer)params.get("R_Tab_offest");
        infoView.scrollTo(0,offset);
        infoView.setListener(this);
    }


    /**
     * Runs only for the current tab. The offset is capped at headHeight minus tabHeight so the tab
     * strip stays on screen: with head 600, tab 100 and offset 800 it becomes 500. If the header
     * was at 200, roffset is 300, and each other tab still showing its first row scrolls its list
     * by 300 at once.
     */
    public final void syncScroll(int tabIndex, int offset) {
        if(tabIndex==pager.getCurrentIndex() && infoView!=null){
            int maxOffset = infoView.getHeadHeight()-infoView.getTabHeight();

            offset = Math.min(offset,maxOffset);

            int currenttop = infoView.getScrollY();
            infoView.scrollToOffset(offset);

            int roffset = offset - currenttop;

            int count = pager.getCount();

            for(int i = 0;i<count;i++){
                if(i!=pager.getCurrentIndex()){
                    BasePagerView view = pager.getPage(i);
                    if(view!=null && view instanceof BlankListView){
                        BlankListView tabPageView = (BlankListView)view;
                        int firstVisiblePosition = tabPageView.getListView().getFirstVisiblePosition();
                        ListView listView = tabPageView.getListView();
                        // A list already scrolled past its first row no longer shows the header
                        // area, so it is left alone.
                        if(firstVisiblePosition==0 && listView.getChildCount()>0){
                            listView.smoothScrollBy(roffset, 0);
                        }
                    }
                }
            }

        }
    }

    /**
     * When set, the page created at the current index gets this object as its first-load data.
     */
    JSONObject cachedTabInfo;

    @Override
    protected final void onPageCreated(BasePagerView view,int index){
        super.onPageCreated(view,index);

        // A failed cast or a missing nav entry is printed and swallowed, so page creation goes on.
        try{
            BlankListView blankListView = (BlankListView)view;
            if(cachedTabInfo!=null && index==pager.getCurrentIndex()){
                blankListView.onFirstLoad(cachedTabInfo);
            }

            if(subject!=null){
                blankListView.setUrl(subject.optJSONArray("nav").optJSONObject(index).optString("next"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected final void onDataLoaded(JSONObject result){
        super.onDataLoaded(result);
        applyUserInfo(result,true);
        // Only the current tab is refreshed after the header data is applied.
        BasePagerView view = pager.getPage(pager.getCurrentIndex());
        if(view!=null && view instanceof BlankListView){
            BlankListView blankListView = (BlankListView)view;
            blankListView.refreshPage();
        }
    }

    @Override
    public final void onPageSelected(int index) {
        super.onPageSelected(index);
        if(infoView!=null){
            int offset = infoView.getTopOffset();

            BasePagerView view = pager.getPage(index);
            if(view!=null && view instanceof BlankListView){
                BlankListView blankListView = (BlankListView)view;

                int firstIndex = blankListView.getFirstVisibleItem();

                infoView.smoothScrollToTop();

                ListView listView = blankListView.getListView();


                // The top of the first child, or 0 when the list is empty.
                int scrollTop =  listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;

                // With the first row visible, the target top is minus the header offset. Example:
                // child top -50 and offset 120 give scrollTop -120, a scroll of 70 over 60 ms, and
                // a real height of the measured height plus 120.
                if(firstIndex==0){
                    // the list top is moved up by the header's current offset
                    scrollTop = -offset;

                    if(listView.getChildCount()==0){//如果总数量0
                        return;
                    }

                    int corrent = listView.getChildAt(0).getTop() - scrollTop;

                    int realdelta = offset / 2;
                    ((UserCustomListView)listView).setRealHeight(listView.getMeasuredHeight() - scrollTop);
                    listView.smoothScrollBy(corrent, Math.abs(realdelta));
                }

                // Passes the first visible index and the computed top on to the tab for a later
                // restore.
                blankListView.scheduleRestore(firstIndex, scrollTop);
            }

            infoView.selectTab(index);

            int count = pager.getCount();

            // Each other tab still showing row 0 is shifted by its first child's top plus the
            // header offset, e.g. top -30 with offset 120 scrolls by 90 over 5 ms.
            for(int i = 0;i<count;i++){
                if(i!=index){
                    view = pager.getPage(i);
                    if(view!=null && view instanceof BlankListView){
                        BlankListView blankListView = (BlankListView)view;
                        int firstPosition = blankListView.getListView().getFirstVisiblePosition();

                        ListView listView = blankListView.getListView();

                        if(firstPosition==0 && listView.getChildCount()>0){
                            int scrollTop = listView.getChildAt(0).getTop();
                            int corrent = scrollTop+offset;
                            Logger.log("YMM", corrent+">>>"+offset);

                            listView.requestFocus();
                            listView.smoothScrollBy(corrent, 5);
                        }
                    }
                }
            }
        }

    }

    @Override
    public final void onShow(){
        // Lets the pager keep two pages on each side of the current one.
        pager.setPageLimit(2);
        int stack = PageNavigator.getInstance().getCurrentPage();
        // When the navigator's current page is not equal to its page count, the page is shown at
        // once; otherwise showing is delayed by 400 ms through DelayedShowRunnable.
        boolean needClearStack = stack!=PageNavigator.getInstance().getPageCount();
        if(needClearStack){
            super.onShow();
        }else{
            postDelayed(new DelayedShowRunnable(this), 400l);
        }
    }

    @Override
    public final void selectTab(int index){
        pager.selectPage(index, true);
    }


    @Override
    public final void onPause() {
        super.onPause();
        try{
            // Stored under the same key initView reads; the try block covers a null header.
            int scrollY = infoView.getScrollY();
            params.put("R_Tab_offest", scrollY);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume(){
        super.onResume();
        try{
            // No new request is made while a load is running; the response goes to a
            // UserPageCallback through createCallback.
            if(!loader.isLoading()){
                String requestURL = params.get("Request_url").toString();
                RequestParams requestParams = RequestParams.create(requestURL);
                requestParams.refresh = true;
                requestParams.useCache = true;
                ResponseCallback responseCallback = createCallback(requestURL, new UserPageCallback(this));
                NetworkManager.getInstance().request(null, requestParams, responseCallback);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final ViewContentCache createContentCache() {
        return new AlbumContentCache();
    }

    @Override
    public final String getTitle(){
        // Records the URL's "id" query value in statParams as a side effect; it is null when the
        // URL has no such value.
        Uri uri = Uri.parse(requestUrl);
        String id = uri.getQueryParameter("id");
        statParams.put("请求ID", id);

        return "他人用户主页";
    }

    public final UserInfomationView getInfoView(){
        return infoView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);

        if(infoView!=null){
            int infoViewHeight = infoView.getHeight();
            // The header sits at the top at its own height, while the pager fills the whole view
            // from the top, so the tab lists run beneath the header.
            infoView.layout(0, 0, r-l, infoViewHeight);

            int tabHeight = b+0-t;

            if(pager!=null){
                pager.layout(0, 0, r-l, tabHeight);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try{
            int count = pager.getCount();
            for(int i = 0;i<count;i++){
                BasePagerView page = pager.getPage(i);
                if(page instanceof BlankListView){
                    BlankListView listView = (BlankListView)page;
                    // Setup runs for a page only while its scrollOffset is still zero or less, so
                    // it happens once per page after the heights are known.
                    if(listView.scrollOffset<=0){
                        listView.setScrollOffset(infoView.getTabHeight()+titleBar.getTitleHeight());
                        listView.setHeaderHeight(infoView.getHeadHeight());
                        infoView.setTopOffset(infoView.getHeadHeight()-(infoView.getTabHeight()+titleBar.getTitleHeight()));

                        infoView.getHeadHeight();
                        infoView.getTabHeight();
                        getMeasuredHeight();

                        BlankListView.release();

                        Logger.log("GA","1."+infoView.getHeadHeight());
                        Logger.log("GA","1."+infoView.getTabHeight());
                        Logger.log("GA","3."+titleBar.getTitleHeight()*2);
                        Logger.log("GA","4."+getMeasuredHeight());

                        ((UserCustomListView)listView.getListView()).setmMaxHeight(infoView.getHeadHeight()-infoView.getTabHeight()-titleBar.getTitleHeight()*1+getMeasuredHeight());
                        ((UserCustomListView)listView.getListView()).setmMax1stOffset(infoView.getTabHeight()-infoView.getHeadHeight());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public final void openMainPage() {
        // Going back to the main page goes through the activity's back-press handling.
        MainActivity.getInstance().handleBackPress();
    }
}
