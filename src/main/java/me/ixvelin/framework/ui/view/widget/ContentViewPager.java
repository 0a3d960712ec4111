/*
 * Builds each child page from its request only when the adapter instantiates that position, and
 * keeps the live pages in a sparse array keyed by position. setPages must run first: it stores the
 * parent, whose isActive decides whether children get onShow/onResume, and installs the listener
 * and adapter. A selected page goes to showChild and then to the parent's onPageSelected.
 * destroyItem and releasePages save each page's state into its request and mark it restored, so a
 * page rebuilt from the same request gets its cached content back.
 */
package me.ixvelin.framework.ui.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.framework.ui.view.page.PageRequest;

/** A pager of child pages: each page is the view of a PageRequest, made when the pager needs it. */
public class ContentViewPager extends ViewPager {
	private BasePagerView parent;
	private final List requests = new ArrayList();
	private final SparseArray<BasePagerView> pages = new SparseArray<BasePagerView>();
	/**
	 * -1 until a page is first shown; pages.get(-1) returns null, so the first showChild hides
	 * nothing.
	 */
	private int shownIndex = -1;

	public ContentViewPager(Context context) {
		super(context);
	}

	public ContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setPages(BasePagerView parent, List pageRequests, int current) {
		this.parent = parent;
		requests.clear();
		requests.addAll(pageRequests);
		// Each setPages call replaces the listener and adapter.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showChild(position);
				ContentViewPager.this.parent.onPageSelected(position);
			}
		});
		setAdapter(new PagesAdapter());
		setCurrentItem(current, false);
	}

	/** More pages: the requests now shown. */
	public final void setData(List pageRequests) {
		// Old request objects whose toString matches are reused, so their params and restored flag
		// survive and getItemPosition keeps their pages. Old [A@u1, B@u2] and new [B@u2, C@u3]
		// keeps B's old request at index 0; A's page gets POSITION_NONE and is destroyed.
		List kept = new ArrayList(requests);
		requests.clear();
		for (Object request : pageRequests) {
			requests.add(sameAs(kept, request));
		}
		getAdapter().notifyDataSetChanged();
	}

	/** The request of kept that names the same page as request, or request. */
	private static Object sameAs(List kept, Object request) {
		for (Object old : kept) {
			// toString is the view name plus any Request_url param, so two requests of one view
			// without a url count as the same page.
			if (old.toString().equals(request.toString())) {
				return old;
			}
		}
		return request;
	}

	public final BasePagerView getPage(int index) {
		return pages.get(index);
	}

	public final int getCount() {
		return requests.size();
	}

	public final int getCurrentIndex() {
		return getCurrentItem();
	}

	public final void selectPage(int index, boolean smooth) {
		setCurrentItem(index, smooth);
	}

	public final void setPageLimit(int limit) {
		setOffscreenPageLimit(limit);
	}

	/** The page at index becomes the one shown. */
	public final void showChild(int index) {
		BasePagerView old = pages.get(shownIndex);
		// Re-selecting the shown index does not hide it.
		if (old != null && shownIndex != index) {
			old.onHide();
		}
		shownIndex = index;
		BasePagerView page = pages.get(index);
		// A page not yet made is shown later, by instantiateItem. Children are only shown while
		// the parent is active.
		if (page != null && parent != null && parent.isActive()) {
			page.onShow();
			page.onResume();
		}
	}

	public final void hideChild() {
		BasePagerView page = pages.get(shownIndex);
		if (page != null) {
			page.onHide();
		}
	}

	/** The parent is torn down: so are its pages, keeping their state in their requests. */
	public final void releasePages() {
		for (int i = 0; i < pages.size(); i++) {
			release(pages.valueAt(i));
		}
		pages.clear();
	}

	private static void release(BasePagerView page) {
		// saveState runs before onDestroy so the state lands in the request's params.
		page.saveState();
		page.onPause();
		page.onStop();
		page.onDestroy();
		page.pageRequest.setRestored(true);
	}

	private final class PagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return requests.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PageRequest request = (PageRequest) requests.get(position);
			BasePagerView page = request.createView(getContext());
			page.parentView = parent;
			page.pageIndex = position;
			page.viewTag = String.valueOf(position);
			// Child pages share the parent's depth in the navigator's stack.
			page.depth = parent.depth;
			page.attachPager(request);
			page.initView();
			container.addView(page);
			pages.put(position, page);
			// The parent's hooks run before startLoad, so a page can be set up before it loads or
			// restores.
			page.onPagerAttached(parent);
			parent.onPageCreated(page, position);
			page.startLoad();
			// Pages made off screen are built and loaded but not shown.
			if (position == getCurrentItem()) {
				showChild(position);
			}
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			BasePagerView page = (BasePagerView) object;
			// After notifyDataSetChanged a position may already hold a newer page; only a matching
			// page is dropped from the array.
			if (pages.get(position) == page) {
				pages.remove(position);
			}
			release(page);
			container.removeView(page);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// PageRequest does not override equals, so indexOf matches the same object; this is
			// why setData reuses old requests.
			int index = requests.indexOf(((BasePagerView) object).pageRequest);
			return index < 0 ? POSITION_NONE : index;
		}
	}
}
