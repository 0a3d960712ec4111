/*
 * Chart tab of the main list. It requests charts_get with RankResponseHandler, and onDataLoaded
 * hands the JSON to RankParseTask. parseCharts builds a type 1 header cell for each chart. It then
 * adds cells chosen by the chart's type string: hot_item makes one type 2 cell, hot_album makes
 * type 3 cells holding pairs, and hot_user makes one type 4 cell per user. Any other type produces
 * only the header. A "more" footer wired to RankMoreClickListener sits above the disabled
 * load-more cell.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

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
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankView extends BaseMainListView implements ChildViewListener {

	public RankView(Context context) {
		super(context);
	}


	private void loadCharts(boolean refresh) {
		final RequestParams params = new RequestParams();
		// refresh is always true; useCache follows the argument, which is false from a pull and
		// true from autoRefresh.
		params.refresh = true;
		params.useCache = refresh;
		final ResponseCallback callback = createCallback(ApiMethod.charts_get.name(), new RankResponseHandler(this));
		NetworkManager.getInstance().request(ApiMethod.charts_get    , params, callback);
	}


    /**
     * 解析JSON数据为CellData队列
     * @param json chart返回的JSON数据
     * @param syncFavorites 是否同步用户的收藏数据
     * @return {@link me.ixvelin.framework.widget.cell.CellData} list
     */
	static List parseCharts(JSONObject json, final boolean syncFavorites) {
		// Any exception during parsing discards the whole result and returns null.
		try {
			JSONArray array = json.optJSONArray("item");
			if (array != null) {
				List cells = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject tab = array.optJSONObject(i);
					CellData cell = new CellData();
					cell.type = 1;
					// The header gets a new object holding only txt and next.
					JSONObject tabObj = new JSONObject();

					try {
						tabObj.put("txt", tab.optString("txt"));
						tabObj.put("next", tab.optString("next"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					cell.data = tabObj;
					cells.add(cell);
					final String type = tab.optString("type");

                    // Defaults to 1, so an unknown type adds no cells after the header.
                    int cellType = 1;

					if ("hot_item".equals(type)) {
                        cellType = 2;
					} else if ("hot_album".equals(type)) {
                        cellType = 3;
					} else if ("hot_user".equals(type)) {
                        cellType = 4;
					}

					final JSONArray impManListArray = tab.optJSONArray("item");
					if (cellType == 4) {
						for (int j = 0; j < impManListArray.length(); j++) {
							CellData cellData = new CellData();
							cellData.type = cellType;
							// The user's own object replaces tabObj; the header already holds its
							// own object, so it is unaffected.
							tabObj = impManListArray.optJSONObject(j);
							JSONObject mFavInfo = tabObj.optJSONObject("fav");
							String id = tabObj.optString("id");
							// When the user has no id but does have fav data, the id is taken from
							// the parameters of the fav next value and written back.
							if(mFavInfo!=null&& StringUtil.isEmpty(id)) {
								final RequestParams requestParams = RequestParams.create(mFavInfo.optString("next"));
								id = (String) requestParams.get("id");
								try {
									tabObj.put("id", id);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							final FavoriteManager favoriteManager = FavoriteManager.getInstance();
							// id can be null only when it came from requestParams.get. faved true
							// adds the id to the followed set and false removes it.
							if(syncFavorites&&mFavInfo!=null&&id!=null) {
								final boolean faved = mFavInfo.optBoolean("faved");
								if (faved) {
									favoriteManager.addFollowed(id);
								} else {
									favoriteManager.removeFollowed(id);
								}
							}
							cellData.data = tabObj;
							// Each user cell gets its position within this chart, starting at 0.
							cellData.index = j;
							cells.add(cellData);
						}
					} else if (cellType == 2) {
						cell = new CellData();
						cell.type = cellType;
						// The whole item array goes into a single cell.
						cell.data = impManListArray;
						cells.add(cell);
					} else if (cellType == 3) {
						List data = null;
						for (int j = 0; j < impManListArray.length(); j++) {
							// Each cell holds two albums; for example, 5 albums give cells with
							// indexes 0, 1 and 2, the last holding one album.
							if (j % 2 == 0) {
								cell = new CellData();
								cell.type = cellType;
								data = new ArrayList();
								cell.data = data;
								cell.index = j / 2;
								cells.add(cell);
							}
							data.add(impManListArray.optJSONObject(j));
						}
					}
				}

				return cells;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	public final void initView() {

		super.initView();

		final RefreshCell headerView = RefreshCell.createTabbed(getContext());
		listView.addHeaderView(headerView);

		pullListLayout.setHeader(headerView);

		// Inflated without a parent, so list layout params are set by hand.
		final View footerView = View.inflate(getContext(), R.layout.rank_more_footer, null);
		footerView.setOnClickListener(new RankMoreClickListener(this));
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		// Added before the load-more cell, so it appears above it in the footer area.
		listView.addFooterView(footerView);

        LoadMoreCell loadMoreCell = (LoadMoreCell)View.inflate(getContext(), R.layout.loadmore_cell, null);
        loadMoreCell.setEnabled(false);
        listView.addFooterView(loadMoreCell);
        pullListLayout.setFooter(loadMoreCell);

        pullListLayout.setListener(this);
		adapter = new RankAdapter(this);
		listView.setAdapter(adapter);

		setBackgroundColor(0xfff4f4f4);

	}

	@Override
	protected final void onDataLoaded(JSONObject mipJson) {
		super.onDataLoaded(mipJson);
		// Parsing runs in RankParseTask after the base class has handled the JSON.
		new RankParseTask(this).start(mipJson);
	}

	@Override
	public final void onRefresh() {
		loadCharts(false);
	}

	@Override
	public final String getPageName() {
		return "首页排行";
	}


	@Override
	public final void autoRefresh() {
        // Skips the refresh while a load is running; otherwise it shows the refresh header,
        // requests and marks the loader busy.
        if(!loader.isLoading()) {
            pullListLayout.startRefresh();
            loadCharts(true);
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
