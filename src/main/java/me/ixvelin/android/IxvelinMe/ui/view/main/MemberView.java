/*
 * Member tab of the main list. It requests uranus_users_get with MemberResponseHandler, and
 * onDataLoaded hands the JSON to MemberParseTask. parseMembers flattens each group into a type 1
 * header cell followed by one type 2 cell per member. When asked, it also copies each member's
 * followed flag into FavoriteManager. Refresh and auto-refresh follow the same loader guard as the
 * other main tabs.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.favorite.FavoriteManager;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberView extends BaseMainListView implements ChildViewListener {

	public MemberView(Context context) {
		super(context);
	}

	private void loadMembers(boolean refresh) {
		final RequestParams params = new RequestParams();
		// refresh is always true; useCache follows the argument, which is false from a pull and
		// true from autoRefresh.
		params.refresh = true;
		params.useCache = refresh;
        final ResponseCallback callback = createCallback(ApiMethod.uranus_users_get.name(), new MemberResponseHandler(this));
        NetworkManager.getInstance().request(ApiMethod.uranus_users_get, params, callback);
	}

    /**
     * 解析请求返回的JSON数据为CellData集合
     * @param mJson JSON返回
     * @param syncFavorites 是否同步用户收藏
     * @return {@link me.ixvelin.framework.widget.cell.CellData} list
     */
	static List parseMembers(JSONObject mJson,boolean syncFavorites){
		// Without an item array the method returns null.
		JSONArray mArray = mJson.optJSONArray("item");
		if(mArray != null) {
			List mCells = new ArrayList();
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mObj = mArray.optJSONObject(i);
				CellData mData = new CellData();
				mData.type = 1;
				// The header cell gets a new object holding only txt and next, not the whole
				// group.
				JSONObject mCellObj = new JSONObject();
				try {
					mCellObj.put("txt", mObj.optString("txt"));
					mCellObj.put("next", mObj.optString("next"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mData.data = mCellObj;
				mCells.add(mData);

				JSONArray mSubArray = mObj.optJSONArray("item");
				for(int j=0 ; j < mSubArray.length() ; j ++){
					CellData mSubData = new CellData();
					mSubData.type = 2;
					JSONObject mSubObj = mSubArray.optJSONObject(j);
					JSONObject mFavInfo = mSubObj.optJSONObject("fav");
					String id = mSubObj.optString("id");
					// When the member has no id but does have fav data, the id is taken from the
					// parameters of the fav next value and written back into the member object.
					if(mFavInfo!=null&&StringUtil.isEmpty(id)) {
						final RequestParams requestParams = RequestParams.create(mFavInfo.optString("next"));
						id = (String) requestParams.get("id");
						try {
							mSubObj.put("id", id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					final FavoriteManager favoriteManager = FavoriteManager.getInstance();
					// id can be null only when it came from requestParams.get. When syncing, faved
					// true adds the id to the followed set and false removes it, so
					// FavoriteManager ends up matching the server for every member listed.
					if(syncFavorites&&mFavInfo!=null&&id!=null) {
						final boolean faved = mFavInfo.optBoolean("faved");
						Logger.log("MV", ">>" + id + ">" + faved);
						if (faved) {
							favoriteManager.addFollowed(id);
						} else {
							favoriteManager.removeFollowed(id);
						}
					}

					// The member's own JSON object, possibly with the added id, becomes the cell
					// data.
					mSubData.data = mSubObj;
					mCells.add(mSubData);
				}
			}
			return mCells;
		}
		return null;
	}


	@Override
	public final void initView() {
		super.initView();
		RefreshCell headerView = RefreshCell.createTabbed(getContext());
		listView.addHeaderView(headerView);

		pullListLayout.setHeader(headerView);
        LoadMoreCell footerView = (LoadMoreCell)View.inflate(getContext(), R.layout.loadmore_cell, null);
        footerView.setEnabled(false);
		listView.addFooterView(footerView);
		pullListLayout.setFooter(footerView);

		pullListLayout.setListener(this);

		adapter = new MemberAdapter(this);
		listView.setAdapter(adapter);

	}

	@Override
	protected final void onDataLoaded(JSONObject mipJson) {
		super.onDataLoaded(mipJson);
		// Parsing runs in MemberParseTask after the base class has handled the JSON.
		new MemberParseTask(this).start(mipJson);
	}

	@Override
	public final void onRefresh() {
		loadMembers(false);
	}

	@Override
	public final void onStartLoad() {
		super.onStartLoad();
	}

	@Override
	public final String getPageName() {
		return "首页会员";
	}


	@Override
	public final void autoRefresh() {
        if(!loader.isLoading()) {
            pullListLayout.startRefresh();
            loadMembers(true);
            loader.setLoading(true);
        }
	}

	@Override
	public final void onLoadMore() {

	}

	@Override
	public final ViewContentCache createContentCache() {
		return new me.ixvelin.android.IxvelinMe.data.cache.MainContentCache();
	}
}
