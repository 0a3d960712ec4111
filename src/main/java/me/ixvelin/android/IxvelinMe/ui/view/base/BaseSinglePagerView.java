package me.ixvelin.android.IxvelinMe.ui.view.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

/** A page of its own that shows one pager, of full-size images. */
public class BaseSinglePagerView extends BaseContentView {
	protected ViewPager pager;

	public BaseSinglePagerView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup createContentView() {
		pager = new ViewPager(getContext());
		return pager;
	}

	/** Pages through the adapter's pages from current; the listener hears the pages chosen. */
	public final void showPages(PagerAdapter adapter, ViewPager.OnPageChangeListener listener, int current) {
		if (pager.getAdapter() == adapter) {
			adapter.notifyDataSetChanged();
		} else {
			pager.setOnPageChangeListener(listener);
			pager.setAdapter(adapter);
		}
		pager.setCurrentItem(current, false);
	}
}
