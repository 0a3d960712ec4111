/*
 * Category tab of the main list. It requests uranus_categories_get through NetworkManager, with
 * CategoryResponseHandler wrapped by createCallback. Loaded JSON reaches onDataLoaded, which hands
 * it to CategoryParseTask. parseCategories turns the response into CellData rows for
 * CategoryAdapter: type 2 is the top-category tab, type 1 a section divider, type 3 a row of up to
 * three categories, and type 4 a tag. autoRefresh and loader's loading flag keep requests from
 * overlapping.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.main.CategoryPagerCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.util.TimeUtil;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryView extends BaseMainListView implements ChildViewListener {

	CategoryPagerCell pagerCell;

	public CategoryView(Context context) {
		super(context);
	}

	private void loadCategories(boolean refresh) {
		final RequestParams requestParams = new RequestParams();
		// refresh is always true; useCache follows the argument, which is false from a pull and
		// true from autoRefresh.
		requestParams.refresh = true;
		requestParams.useCache = refresh;
		requestParams.put("offset", 0);
		final ResponseCallback callback = createCallback(ApiMethod.uranus_categories_get.name(), new CategoryResponseHandler(this));
		NetworkManager.getInstance().request(ApiMethod.uranus_categories_get, requestParams, callback);
	}

    /**
     * 把返回JSON解析为CellData
     *
     * @param respData item为JSON数组，长度为3时第一项是顶部分类，其后依次是热门分类和热门标签
     * @return List {@link me.ixvelin.framework.widget.cell.CellData}
     */
    static List parseCategories(final JSONObject respData) {
        // Without an item array the method returns null.
        JSONArray dataArray = respData.optJSONArray("item");
        JSONArray topCategories = null;
        JSONArray centerCategories = null;
        JSONArray bottomTags = null;
        if (dataArray != null) {
            List cells = new ArrayList();
            int i = 0;
            // With three arrays, index 0 is the top tab, 1 the categories and 2 the tags. With two
            // arrays, 0 is the categories and 1 the tags, and no tab cell is added.
            if (dataArray.length() == 3) {
                topCategories = dataArray.optJSONArray(0);
                i = 1;
            }

            centerCategories = dataArray.optJSONArray(i);
            i++;
            bottomTags = dataArray.optJSONArray(i);
            CellData tabCell = new CellData();
            tabCell.type = 2;
            tabCell.data = topCategories;
            if (topCategories != null)
                cells.add(tabCell);
            // The divider is added now, but its label is set only after the loop, once the newest
            // timestamp is known.
            CellData categoryDivider = new CellData();
            categoryDivider.type = 1;
            cells.add(categoryDivider);
            List currentList = null;
            CellData currentCell = null;
            long centerLastUpdateTime = 0L;
            for (int j = 0; j < centerCategories.length(); j++) {
                // Starts a new row every third item; for example, 7 categories give rows of 3, 3
                // and 1.
                if (j % 3 == 0) {
                    currentCell = new CellData();
                    currentCell.type = 3;
                    currentList = new ArrayList(3);
                    currentCell.data = currentList;
                    cells.add(currentCell);
                }
                currentList = (List) currentCell.data;
                JSONObject o = centerCategories.optJSONObject(j);
                long lastUpdate = o.optLong("timestamp");
                currentList.add(o);
                if (lastUpdate > centerLastUpdateTime)
                    centerLastUpdateTime = lastUpdate;
            }
            // Only the final category row gets an index, Integer.MAX_VALUE.
            currentCell.index = Integer.MAX_VALUE;
            // The timestamps are multiplied by 1000, treating them as seconds and passing
            // milliseconds to TimeUtil.format.
            final String lastUpdateString = TimeUtil.format(centerLastUpdateTime * 1000L);
            categoryDivider.data = new String[]{"热门分类", lastUpdateString + "更新"};
            CellData tagDivider = new CellData();
            tagDivider.type = 1;
            cells.add(tagDivider);
            for (int j = 0; j < bottomTags.length(); j++) {
                CellData cellData = new CellData();
                JSONObject tag = bottomTags.optJSONObject(j);
                final long timestamp = tag.optLong("timestamp");
                try {
                    // Stores the optString result back under ts.
                    tag.put("ts", tag.optString("ts"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cellData.data = tag;
                cellData.type = 4;
                cells.add(cellData);
            }
            // The tag divider's second label part is empty, unlike the category divider, which
            // shows the update time.
            tagDivider.data = new String[]{"热门标签", ""};
            return cells;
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

		adapter = new CategoryAdapter(this);
		listView.setAdapter(adapter);

		setBackgroundColor(0xfff4f4f4);
	}

	@Override
	protected final void onDataLoaded(JSONObject jsonObject) {
		super.onDataLoaded(jsonObject);
		// The JSON is parsed by CategoryParseTask after the base class has handled it.
		new CategoryParseTask(this).start(jsonObject);
	}

	@Override
	public final void onRefresh() {
		// A pull refresh passes false, so the request sets useCache to false.
		loadCategories(false);
	}

	@Override
	public final void onStartLoad() {
		super.onStartLoad();
	}

	@Override
	public final String getPageName() {
		return "首页分类";
	}


	@Override
	public final void autoRefresh() {
		// Skips the refresh while a load is running; otherwise it shows the refresh header, sends
		// the request and marks the loader busy.
		if (!loader.isLoading()) {
			pullListLayout.startRefresh();
			loadCategories(true);
			loader.setLoading(true);
		}
	}


	@Override
	public final void saveState() {
		super.saveState();
		if (pagerCell != null) {
			// Stored only when pagerCell has been set.
			params.put("R_Viewpager_current_item", pagerCell.getPager().getCurrentIndex());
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
