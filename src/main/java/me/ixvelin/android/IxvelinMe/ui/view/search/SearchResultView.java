/*
 * Shows search results as a pager of search child views, with a search input cell, a tab strip and
 * a hidden suggestion list layered above them. initView restores the selected page and the query
 * from params. search, onItemClick and onPageSelected then push the shared query into the child
 * pages. fetchTips asks the network for suggestions and first cancels any earlier tips request.
 * initView relies on the pager, tabCell and inputCell fields, which only createContentView
 * assigns, so createContentView must have run first.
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
import me.ixvelin.android.IxvelinMe.ui.cell.search.SearchInputCell;
import me.ixvelin.android.IxvelinMe.ui.cell.search.SearchInputListener;
import me.ixvelin.android.IxvelinMe.ui.cell.search.SearchTabCell;
import me.ixvelin.android.IxvelinMe.ui.cell.search.SearchTabListener;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseNestPagerView;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.ContentViewPager;
import me.ixvelin.framework.util.KeyboardUtils;

import org.json.JSONObject;

public class SearchResultView extends BaseNestPagerView implements
		AdapterView.OnItemClickListener, SearchInputListener, SearchTabListener {

	private SearchInputCell inputCell;
	private View layoutView;
	
	private SearchTabCell tabCell;
	private ListView resultList;
	ResultAdapter adapter;
	View listContainer;
	/**
	 * Shared by every page and shown in the title; it starts as an empty string until initView
	 * reads it from params.
	 */
	private String query = "";

	public SearchResultView(Context context) {
		super(context);
		autoLoad = true;
	}

	private void showTitle() {
		titleBar.setTitle("\u641c\u7d22\"" + query + "\"");
	}

	@Override
	public final void initView() {
		super.initView();

		inputCell.setListener(this);
		layoutView = findViewById(R.id.layout);
		
		// The cast and unboxing throw if the key holds no Integer, so whoever opens this view must
		// put the page index under this key.
		int index = (Integer) params.get("Display_pager_current");
		tabCell.setSelectedIndex(index);
		query = (String) params.get("Request_search_query");

		inputCell.setText(query);

		listContainer = View.inflate(getContext(), R.layout.list_layout,
				null);
		resultList = (ListView) listContainer.findViewById(R.id.list);
		resultList.setOnItemClickListener(this);
		
		adapter = new ResultAdapter(this);
		resultList.setAdapter(adapter);
		// The list stays hidden until suggestions are shown. It is added last, so it draws above
		// the pager.
		listContainer.setVisibility(View.GONE);
		addView(listContainer);

		tabCell.setListener(this);
		showTitle();

		pager.setOnTouchListener(new TouchListener(this));

	}

	@Override
	public final void onPageSelected(int index) {
		super.onPageSelected(index);
		tabCell.setSelectedIndex(index);
		// getPage can return null here, so the query is only pushed into a page that exists.
		SearchChildView childView = (SearchChildView) pager.getPage(index);
		if (childView != null) {
			childView.setQuery(query);
		}
	}

	@Override
	public final void search(String q) {
		int count = pager.getCount();
		// Every page is cleared first, so pages not on screen keep no results for the old query.
		// They get the new query later through onPageSelected.
		for (int i = 0; i < count; i++) {
			SearchChildView searchChildView = (SearchChildView) pager
					.getPage(i);
			searchChildView.clearSearch();
		}
		query = q;

		SearchChildView childView = (SearchChildView) pager.getPage(pager
				.getCurrentIndex());
		childView.setQuery(q);
		listContainer.setVisibility(View.GONE);

		showTitle();

		SearchHistory.add(q);
	}

	public final int getLayoutHeight() {
		// The layout is measured only when it has no height yet, so the first call still returns a
		// height.
		if (layoutView.getMeasuredHeight() == 0) {
			layoutView.measure(View.MeasureSpec.makeMeasureSpec(-2,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(-2, View.MeasureSpec.UNSPECIFIED));
		}
		return layoutView.getMeasuredHeight();
	}

	@Override
	public final void onTabSelected(int index) {
		pager.selectPage(index, true);
	}

	@Override
	public final ViewGroup createContentView() {
		ViewGroup containerView = (ViewGroup) View.inflate(getContext(),
				R.layout.search_result_layout, null);
		pager = (ContentViewPager) containerView.findViewById(R.id.pager);
		pager.setPageLimit(3);
		tabCell = (SearchTabCell) containerView.findViewById(R.id.tab);
		inputCell = (SearchInputCell) containerView.findViewById(R.id.search);
		
		return containerView;
	}

	@Override
	public final String getTitle() {
		return "\u641c\u7d22\u7ed3\u679c";
	}

	@Override
	public final void onRefresh() {
		// A full refresh runs through super only when the navigator is moving to a different page.
		// Otherwise a delayed runnable is posted after 400 ms.
		boolean isSwitch = PageNavigator.getInstance().getTargetPage() != PageNavigator.getInstance().getCurrentPage();
		if (isSwitch) {
			super.onRefresh();
		} else {
			postDelayed(new DelayedLayoutRunnable(this), 400);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The list container spans from the input cell's bottom to the title height above b, and
		// the result list is clipped to that space. For example, with b=1000, a title height of
		// 100 and an input bottom of 200, the space is 700, so a list measured at 900 is laid out
		// 700 tall.
		listContainer.layout(0, inputCell.getBottom(), r - l, b
				- titleBar.getTitleHeight());
		resultList
				.layout(
						0,
						0,
						resultList.getMeasuredWidth(),
						Math.min(
								resultList.getMeasuredHeight(),
								b - titleBar.getTitleHeight()
										- inputCell.getBottom()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JSONObject jObject = (JSONObject) adapter.getEntry(position).data;
		// optString returns an empty string when there is no "name", so such an entry starts a
		// search for an empty query.
		String tag = jObject.optString("name");
		listContainer.setVisibility(View.GONE);
		inputCell.setText(tag);
		query = tag;
		search(tag);
	}

	@Override
	public final boolean onBackPressed() {
		if (listContainer.getVisibility() == View.VISIBLE) {
			listContainer.setVisibility(View.GONE);
			// While suggestions are visible, back only closes them and super is not called.
			return false;
		}
		return super.onBackPressed();
	}

	@Override
	public final void saveState() {
		super.saveState();

		// Stores the current query so that initView can restore it later.
		params.put("Request_search_query", query);
		KeyboardUtils.hideKeyboard(MainActivity.getInstance(),
				inputCell.getEditText());
	}

	@Override
	public final void fetchTips(String query) {
		RequestParams params = new RequestParams();
		params.put("query", query);
		params.put("limit", 12);
		
		// Cancelling first means only the latest query's suggestions reach ResultCallback.
		cancelRequest(ApiMethod.search_getTips.name());
		
		ResponseCallback callback = createCallback(ApiMethod.search_getTips.name(),
				new ResultCallback(this));
		NetworkManager.getInstance().request(ApiMethod.search_getTips, params, callback);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event
			){
		// Any exception from the keyboard check is printed and swallowed, so the event still
		// reaches super.
		try {
		if (!KeyboardUtils.isTouchInside(event, inputCell)) {
			KeyboardUtils.hideKeyboard(MainActivity.getInstance(), inputCell
					.getEditText());
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// 收起键盘
		return super.dispatchTouchEvent(event);
	}
}
