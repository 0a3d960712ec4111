/*
 * Search landing page with an input cell, a list of tags loaded on first start, and a tips
 * overlay. fetchTips, a SearchInputListener callback, cancels any pending tips request before
 * sending a new one. Picking a tip fills the input and runs search; picking a tag or calling
 * openTag opens a search page directly. search records the query in SearchHistory after
 * navigating. Scroll position is saved in saveState and restored in onDataLoaded, and the keyboard
 * is hidden on refresh, on save and on any touch outside the input.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.SearchHistory;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.search.SearchInputCell;
import me.ixvelin.android.IxvelinMe.ui.cell.search.SearchInputListener;
import me.ixvelin.android.IxvelinMe.ui.cell.search.TagClickListener;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentView;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.title.BaseTitle;
import me.ixvelin.android.IxvelinMe.ui.view.title.MainTitle;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.widget.PullListLayout;

import org.json.JSONObject;

public class SearchView extends BaseContentView implements
		AdapterView.OnItemClickListener, TagClickListener, SearchInputListener {

	TipsAdapter tipsAdapter;
	private SearchInputCell inputCell;
	private ListView listView;
	PullListLayout pullList;
	/**
	 * Overlay holding the tips list; it is added as a child of this view and placed by onLayout
	 * below the input cell.
	 */
	View tipsContainer;
	SearchAdapter resultAdapter;

	private ListView tipsList;

	public SearchView(Context context) {
		super(context);
	}

	@Override
	public final void initView() {
		super.initView();
		pullList = (PullListLayout) findViewById(R.id.pulllist);
		listView = pullList.getListView();
		inputCell = (SearchInputCell) findViewById(R.id.search);

		LoadMoreCell loadMoreCell = LoadMoreCell.createLoadMoreCell(getContext());
		// The footer is added but disabled, and this page registers no load-more listener on
		// pullList.
		loadMoreCell.setEnabled(false);
		listView.addFooterView(loadMoreCell);
		pullList.setFooter(loadMoreCell);

		resultAdapter = new SearchAdapter(this);
		listView.setAdapter(resultAdapter);
		listView.setOnItemClickListener(this);

		inputCell.setListener(this);

		tipsContainer = View.inflate(getContext(), R.layout.list_layout,
				null);
		tipsList = (ListView) tipsContainer.findViewById(R.id.list);
		tipsList.setOnItemClickListener(this);
		tipsAdapter = new TipsAdapter(this);
		tipsList.setAdapter(tipsAdapter);
		// Starts hidden; onBackPressed and a tip click hide it again.
		tipsContainer.setVisibility(View.GONE);
		addView(tipsContainer);
	}

	@Override
	public final void onRefresh() {
		super.onRefresh();
		
		KeyboardUtils.hideKeyboard(MainActivity.getInstance(),
				inputCell.getEditText());
	}

	@Override
	public final void onStartLoad() {
		super.onStartLoad();
		// Tags are fetched only when the cache holds nothing, asking for up to 50 with refresh and
		// cache both on; the callback is keyed by the method name.
		if (!contentCache.hasContent()) {
			RequestParams params = new RequestParams();
			params.refresh = true;
			params.useCache = true;
			params.put("limit", 50);
			ResponseCallback callback = createCallback(
					ApiMethod.uranus_search_getTags.name(), new TagsCallback(this));
			NetworkManager.getInstance().request(ApiMethod.uranus_search_getTags, params, callback);
		}
	}

	@Override
	protected final void onDataLoaded(JSONObject jObject) {
		super.onDataLoaded(jObject);
		int pScroll = (Integer) params.get("R_List_1st_position");
		int offset = (Integer) params.get("R_List_1st_top_offset");

		// Tags are bound with page size 1 and the saved first position and top offset, so the list
		// returns to where saveState left it.
		new CommentLoader(pullList, resultAdapter, this, 1, pScroll, offset).load(new JSONObject[] { jObject });
	}

	@Override
	public final void search(String query) {

		PageRequest request = ActionFactory.createSearchRequest(query);
		PageNavigator.getInstance().open(request);

		SearchHistory.add(query);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener, so the parent decides the action. A tag row opens a
		// search page for its name without adding to SearchHistory. A tip row hides the overlay,
		// fills the input and calls search, which does record history.
		if (parent == listView) {
			JSONObject jObject = (JSONObject) resultAdapter.getEntry(position).data;
			String tag = jObject.optString("name");

			PageRequest request = ActionFactory.createSearchRequest(tag);
			PageNavigator.getInstance().open(request);
		} else if (parent == tipsList) {
			JSONObject jObject = (JSONObject) tipsAdapter.getEntry(position).data;
			String tag = jObject.optString("name");
			tipsContainer.setVisibility(View.GONE);
			inputCell.setText(tag);
			search(tag);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		tipsContainer.layout(0, inputCell.getBottom(), r - l, b
				- titleBar.getTitleHeight());
		tipsList
				.layout(
						0,
						0,
						tipsList.getMeasuredWidth(),
						Math.min(
								tipsList.getMeasuredHeight(),
								b - titleBar.getTitleHeight()
										- inputCell.getBottom()));
	}

	@Override
	public final void openTag(String tag) {
		PageRequest request = ActionFactory.createSearchRequest(tag);
		PageNavigator.getInstance().open(request);
	}

	@Override
	public final boolean onBackPressed() {
		if (tipsContainer.getVisibility() == View.VISIBLE) {
			tipsContainer.setVisibility(View.GONE);
			return false;
		}
		return super.onBackPressed();
	}

	@Override
	public final void saveState() {
		super.saveState();

		// Zeros are saved when the list has no children, so onDataLoaded still finds Integer
		// values for an empty list.
		int scroll = 0;
		int index = 0;
		if (listView.getChildCount() > 0) {
			// The first visible child's top, usually zero or negative when scrolled partway, is
			// kept with its adapter position for restoring.
			scroll = listView.getChildAt(0).getTop();
			index = listView.getFirstVisiblePosition();
			
		}

		params.put("R_List_1st_position", index);
		params.put("R_List_1st_top_offset", scroll);
		KeyboardUtils.hideKeyboard(MainActivity.getInstance(),
				inputCell.getEditText());
	}

	@Override
	public final void fetchTips(String query) {
		RequestParams params = new RequestParams();
		params.put("query", query);
		params.put("limit", 12);
		
		// Cancelling under the same name that keys the callback drops the earlier pending tips
		// request, so only the latest text's reply is handled.
		cancelRequest(ApiMethod.search_getTips.name());
		
		ResponseCallback callback = createCallback(ApiMethod.search_getTips.name(),
				new TipsCallback(this));
		NetworkManager.getInstance().request(ApiMethod.search_getTips, params, callback);
	}

	@Override
	public final ViewContentCache createContentCache() {
		return new AlbumContentCache();
	}

	@Override
	public final ViewGroup createContentView() {
		return (ViewGroup) View.inflate(getContext(),
				R.layout.search_layout, null);
	}

	@Override
	public final String getTitle() {
		return "\u641c\u7d22";
	}

	@Override
	public final BaseTitle createTitle() {
		return MainTitle.newInstance(getContext());
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		
		if(!KeyboardUtils.isTouchInside(event,inputCell)){
			KeyboardUtils.hideKeyboard(MainActivity.getInstance(), inputCell
					.getEditText());
		}
		// 收起键盘
		return super.dispatchTouchEvent(event);
	}
}
