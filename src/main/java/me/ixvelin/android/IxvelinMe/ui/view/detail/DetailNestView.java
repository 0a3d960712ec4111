/*
 * Detail page that inflates a pull-to-refresh list layout, caches its content in an
 * AlbumContentCache, and on pause stores where the list was scrolled into the inherited params
 * map. initView must run before onPause, since it assigns listView.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.BaseNestView;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.widget.PullListLayout;

public class DetailNestView extends BaseNestView implements
		AbsListView.OnScrollListener {

	public DetailNestView(Context context) {
		super(context);
	}

	protected PullListLayout pullListLayout;
	protected ListView listView;
	protected ContentAdapter adapter;

	@Override
	public void initView() {
		super.initView();
		// Inflates with this as parent, so the layout's views attach directly to this view and can
		// be found by id on the next line.
		View.inflate(getContext(), R.layout.parallax_layout, this);
		pullListLayout = (PullListLayout) findViewById(R.id.pulllist);
		listView = pullListLayout.getListView();
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public ViewContentCache createContentCache() {
		return new AlbumContentCache();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// The defaults of 0 remain when the list shows no rows, which records the very top.
		int position = 0;
		int top = 0;
		if (listView.getChildCount() > 0) {
			View firstChild = listView.getChildAt(0);
			// Pixel offset of the first visible row, negative when it is partly scrolled out; for
			// example, -40 means 40 px are hidden above.
			top = firstChild.getTop();
			position = listView.getFirstVisiblePosition();
		}
		params.put("R_List_1st_position", position);
		params.put("R_List_1st_top_offset", top);
	}
}
