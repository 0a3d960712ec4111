/*
 * Shows a pageable list requested from the URL stored under "Request_url" in params, drawn through
 * UserSupportListAdapter and CommentLoader, with a refresh header and a load-more footer. The
 * labels depend on whether the URL's method is "feed.get" or "uranus.user.getFaved", and on
 * whether its id names someone other than the logged-in user. Methods that match neither give an
 * empty title and fall back to the base class for the empty texts. initView must run before any
 * label method, since that is where requestUrl is set.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.content.Context;
import android.net.Uri;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONObject;

public class UserSupportListView extends BaseListView implements ChildViewListener{
	
	public UserSupportListView(Context context) {
		super(context);
	}
	
	@Override
	public final void initView() {
		super.initView();
        // Assigns the private field declared further down. This is its only assignment.
        requestUrl = params.get("Request_url").toString();
        RefreshCell headerView =  RefreshCell.createTitled(getContext());
        listView.addHeaderView(headerView);
        pullListLayout.setHeader(headerView);
        LoadMoreCell footerView = (LoadMoreCell) inflate(getContext(), R.layout.loadmore_cell, null);
        listView.addFooterView(footerView);
        pullListLayout.setFooter(footerView);
        pullListLayout.setListener(this);

        adapter = new UserSupportListAdapter(this);
        listView.setAdapter(adapter);

    }

	@Override
	protected final void onDataLoaded(JSONObject content){
		super.onDataLoaded(content);
        // The position defaults to 0 and 0. A missing key throws on unboxing and is caught, and
        // any value read before the failure is kept.
        int top = 0,bottom = 0;
        try{
            top = (Integer)params.get("R_List_1st_position");
            bottom = (Integer)params.get("R_List_1st_top_offset");
        }catch(Exception e){
            e.printStackTrace();
        }
        // CommentLoader renders this list, and the single response is wrapped in a one-element
        // array.
        CommentLoader commentLoader = new CommentLoader(pullListLayout, adapter, this, 1, top, bottom);
        commentLoader.load(new JSONObject[]{content});
	}
	
	@Override
	public final void onResume() {
		super.onResume();
        // Unlike UserListView, any exception from the loading check, the refresh start or the
        // request is caught and printed here, so it does not propagate out of onResume.
        try {
            if(!loader.isLoading()){
                pullListLayout.startRefresh();
                loadData(0, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Same request shape as UserListView: offset comes from the page argument, limit is 30, and
	 * the page is also given to UserSupportListCallback.
	 */
	private void loadData(int page,boolean refresh,boolean cache){
		String requestURL = params.get("Request_url").toString();
        RequestParams requestParams = RequestParams.create(requestURL);
		requestParams.refresh = cache;
		requestParams.useCache = refresh;
		requestParams.put("offset", page);
		requestParams.put("limit", 30);
		ResponseCallback responseCallback = createCallback(requestURL, new UserSupportListCallback(this, page));
		NetworkManager.getInstance().request(null, requestParams, responseCallback);
	}
	
	@Override
	public final void onRefresh() {
		// Pull-to-refresh restarts at offset 0.
		loadData(0, false,true);
	}

	@Override
	public final ViewContentCache createContentCache() {
		return new AlbumContentCache();
	}
	
	@Override
    public final String getTitle(){
		Uri uri = Uri.parse(requestUrl);
        String method = uri.getQueryParameter("method");
        if(StringUtil.isEmpty(method)){
        	return "";
        }
        
        String id = uri.getQueryParameter("id");
        // For both methods, a non-empty id that differs from the logged-in id means another user's
        // list and is logged under "请求ID". For example, feed.get with id=42 while the user is 7
        // gives "别人动态", and feed.get with no id gives "我的动态".
        if("feed.get".equals(method)){
        	if(!StringUtil.isEmpty(id) && !id.equals(LoginManager.getInstance().getUserId())){
        		statParams.put("请求ID", id);
        		return "别人动态";
    		}
    		return "我的动态";
        }else if("uranus.user.getFaved".equals(method)){
        	if(!StringUtil.isEmpty(id) && !id.equals(LoginManager.getInstance().getUserId())){
        		statParams.put("请求ID", id);
        		return "别人被赞";
    		}
    		return "我的被赞";
        }
        
    	// Methods other than the two handled above produce an empty title.
    	return "";
    }
	
	/**
	 * Null until initView runs, so the label methods depend on initView having been called.
	 */
	private String requestUrl;

	@Override
	public final void onLoadMore() {
		// Loads the next page from the inherited nextOffset, with both flags false.
		loadData(nextOffset, false, false);
	}
	
	@Override
	protected final String getEmptyTitle() {
		// Same branching as getTitle, but an empty or unmatched method defers to the base class's
		// empty title.
		Uri uri = Uri.parse(requestUrl);
        String method = uri.getQueryParameter("method");
        if(StringUtil.isEmpty(method)){
        	return super.getEmptyTitle();
        }
        
        String id = uri.getQueryParameter("id");
        if("feed.get".equals(method)){
        	if(!StringUtil.isEmpty(id) && !id.equals(LoginManager.getInstance().getUserId())){
        		return context.getString(R.string.other_no_feed_title);
    		}
        	return context.getString(R.string.self_no_feed_title);
        }else if("uranus.user.getFaved".equals(method)){
        	if(!StringUtil.isEmpty(id) && !id.equals(LoginManager.getInstance().getUserId())){
        		return context.getString(R.string.other_no_good_title);
    		}
        	return context.getString(R.string.self_no_good_title);
        }
        
		return super.getEmptyTitle();
	}
	
	@Override
	protected final String getEmptySubtitle() {
		// Mirrors getEmptyTitle with the subtitle resources, and also defers to the base class
		// when the method is empty or unmatched.
		Uri uri = Uri.parse(requestUrl);
        String method = uri.getQueryParameter("method");
        if(StringUtil.isEmpty(method)){
        	return super.getEmptySubtitle();
        }
        
        String id = uri.getQueryParameter("id");
        if("feed.get".equals(method)){
        	if(!StringUtil.isEmpty(id) && !id.equals(LoginManager.getInstance().getUserId())){
        		return context.getString(R.string.other_no_feed_subtitle);
    		}
        	return context.getString(R.string.self_no_feed_subtitle);
        }else if("uranus.user.getFaved".equals(method)){
        	if(!StringUtil.isEmpty(id) && !id.equals(LoginManager.getInstance().getUserId())){
        		return context.getString(R.string.other_no_good_subtitle);
    		}
        	return context.getString(R.string.self_no_good_subtitle);
        }
        
		return super.getEmptySubtitle();
	}
	
}
