/*
 * Shows a pageable list of users requested from the URL stored under "Request_url" in params, with
 * a pull-to-refresh header cell and a load-more footer cell. initView must run first, because it
 * stores that URL in requestUrl, which getTitle, getEmptyTitle and getEmptySubtitle parse for the
 * method, type and id query parameters to choose their labels. onResume, onRefresh and onLoadMore
 * all go through loadData, which sends a 30-item page request. onDataLoaded passes the received
 * JSON to a UserListBinder together with a saved list position read from params.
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
import me.ixvelin.android.IxvelinMe.ui.view.loader.user.UserListBinder;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONObject;

public class UserListView extends BaseListView implements ChildViewListener{
	
	public UserListView(Context context) {
		super(context);
	}

    /**
     * Set once in initView from params and read by the three label methods, so it is null until
     * initView has run.
     */
    String requestUrl;

    /**
     * Builds one page request: offset is the page argument, which callers pass as 0 for the first
     * page or as the inherited nextOffset for the next page, and the page size is fixed at 30. The
     * same page value is also given to UserListCallback.
     */
    private void loadData(int page,boolean refresh,boolean cache){
        String requestURL = params.get("Request_url").toString();
        RequestParams requestParams = RequestParams.create(requestURL);
        requestParams.refresh = cache;
        requestParams.useCache = refresh;
        requestParams.put("offset", page);
        requestParams.put("limit", 30);
        ResponseCallback responseCallback = createCallback(requestURL, new UserListCallback(this, page));
        NetworkManager.getInstance().request(null, requestParams, responseCallback);
    }
    
    @Override
	public final void initView() {
		super.initView();
        requestUrl = params.get("Request_url").toString();

        // The header is both added to the ListView and set on pullListLayout, and the footer gets
        // the same two steps. setListener(this) then registers this view, a ChildViewListener,
        // with the layout.
        RefreshCell headerView =  RefreshCell.createTitled(getContext());
        listView.addHeaderView(headerView);
        pullListLayout.setHeader(headerView);
        LoadMoreCell footerView = (LoadMoreCell) inflate(getContext(), R.layout.loadmore_cell, null);
        listView.addFooterView(footerView);
        pullListLayout.setFooter(footerView);
        pullListLayout.setListener(this);

        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);
    }

	@Override
	protected final void onDataLoaded(JSONObject content){
		super.onDataLoaded(content);

        // The saved position defaults to 0 and 0. A missing key makes the Integer unboxing throw,
        // which is caught here. Values read before the failure are kept, so if only
        // "R_List_1st_top_offset" is missing, top keeps its value and bottom stays 0.
        int top = 0,bottom = 0;
        try{
            top = (Integer)params.get("R_List_1st_position");
            bottom = (Integer)params.get("R_List_1st_top_offset");
        }catch(Exception e){
            e.printStackTrace();
        }
        // The binder receives the layout, the adapter, this view and the restored position, and
        // the single response is wrapped in a one-element array.
        UserListBinder binder = new UserListBinder(pullListLayout,adapter,this,1,top,bottom);
        binder.load(new JSONObject[]{content});
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	
	@Override
	public final void onResume() {
		super.onResume();
        // Reloads from offset 0 on every resume unless the inherited loader reports that a load is
        // already running, so a second request is not started on top of it.
        if(!loader.isLoading()){
            pullListLayout.startRefresh();
            loadData(0,true,true);
        }
	}

	@Override
	public final void onRefresh() {
		// Pull-to-refresh always restarts the list at offset 0.
		loadData(0,false,true);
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
        	return "用户列表";
        }
        
        String type = uri.getQueryParameter("type");
        String id = uri.getQueryParameter("id");
        
        // Under "uranus.user.getUsers" a missing or empty type counts as "fan". A non-empty id
        // that differs from the logged-in user's id marks someone else's list and is recorded in
        // statParams under "请求ID". For example, id=42 while LoginManager reports 7 gives the
        // other-user fans title, while id=7 or no id gives the own fans title. Any other type
        // falls through to the generic "用户列表".
        if("uranus.user.getUsers".equals(method)){
        	if("fan".equals(type) || StringUtil.isEmpty(type)){
        		if(!StringUtil.isEmpty(id) && !id.equals(LoginManager.getInstance().getUserId())){
        			statParams.put("请求ID", id);
        			return "别人粉丝";
        		}
        		return "我的粉丝";
        	}else if("follow".equals(type)){
        		if(!StringUtil.isEmpty(id) && !id.equals(LoginManager.getInstance().getUserId())){
        			statParams.put("请求ID", id);
        			return "别人关注";
        		}
        		return "我的关注";
        	}
        }else if("uranus.users.get".equals(method)){
        	// Records the type in statParams even when it is absent from the URL.
        	statParams.put("类型", type);
        	return "会员列表";
        }else if("chart.getTopUsers".equals(method)){
        	return "热门用户列表";
        }
        
    	return "用户列表";
    }
    
    @Override
	public final void onLoadMore() {
		// Continues from the inherited nextOffset and passes false for both flags, unlike the
		// first-page loads.
		loadData(nextOffset, false, false);
	}
    
    @Override
	protected final String getEmptyTitle() {
    	// Uses the same method, type and id branching as getTitle, but returns string resources
    	// and writes nothing to statParams. "uranus.users.get" and "chart.getTopUsers" fall
    	// through to the generic nothing_title here.
    	Uri uri = Uri.parse(requestUrl);
        String method = uri.getQueryParameter("method");
        if(StringUtil.isEmpty(method)){
        	return context.getString(R.string.nothing_title);
        }
        
        String type = uri.getQueryParameter("type");
        String uid = uri.getQueryParameter("id");
        
        if("uranus.user.getUsers".equals(method)){
        	if("fan".equals(type) || StringUtil.isEmpty(type)){
        		if(!StringUtil.isEmpty(uid) && !uid.equals(LoginManager.getInstance().getUserId())){
        			return context.getString(R.string.other_no_fans_title);
        		}
        		return context.getString(R.string.self_no_fans_title);
        	}else if("follow".equals(type)){
        		if(!StringUtil.isEmpty(uid) && !uid.equals(LoginManager.getInstance().getUserId())){
        			return context.getString(R.string.other_no_follow_title);
        		}
        		return context.getString(R.string.self_no_follow_title);
        	}
        }
    	
		return context.getString(R.string.nothing_title);
	}
	
	@Override
	protected final String getEmptySubtitle() {
		// Mirrors getEmptyTitle branch for branch and returns the matching subtitle resources.
		Uri uri = Uri.parse(requestUrl);
        String method = uri.getQueryParameter("method");
        if(StringUtil.isEmpty(method)){
        	return context.getString(R.string.nothing_subtitle);
        }
        
        String type = uri.getQueryParameter("type");
        String uid = uri.getQueryParameter("id");
        
        if("uranus.user.getUsers".equals(method)){
        	if("fan".equals(type) || StringUtil.isEmpty(type)){
        		if(!StringUtil.isEmpty(uid) && !uid.equals(LoginManager.getInstance().getUserId())){
        			return context.getString(R.string.other_no_fans_subtitle);
        		}
        		return context.getString(R.string.self_no_fans_subtitle);
        	}else if("follow".equals(type)){
        		if(!StringUtil.isEmpty(uid) && !uid.equals(LoginManager.getInstance().getUserId())){
        			return context.getString(R.string.other_no_follow_subtitle);
        		}
        		return context.getString(R.string.self_no_follow_subtitle);
        	}
        }
		return context.getString(R.string.nothing_subtitle);
	}

}
