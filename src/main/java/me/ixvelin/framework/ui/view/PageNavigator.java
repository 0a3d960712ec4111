/*
 * For each of four tabs, keeps a stack of page requests, the live view of the top request and a
 * frame that hosts it. Only a tab's top request ever has a view. attach must run before
 * setViewPager, which hands the frames to the pager. open, back and setPage tear down the top
 * view, saving its state into its request, before changing the stack; show then rebuilds a view
 * from the new top. release tears down every live view and drops the activity, so open does
 * nothing until attach runs again.
 */
package me.ixvelin.framework.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.ui.view.widget.MainViewPager;

/**
 * Opens the app's pages. The main pager holds one page (tab) for each of the tab bar's entries; each
 * tab keeps a back stack of page requests and shows the view of the top one.
 */
public class PageNavigator {
	private static final int TABS = 4;
	private static final PageNavigator instance = new PageNavigator();
	private Activity activity;
	private MainViewPager viewPager;
	/**
	 * Raw lists of PageRequest; the last element is the tab's top page.
	 */
	private final ArrayList[] stacks = new ArrayList[TABS];
	/**
	 * Null when the top request's view has not been built yet or was torn down.
	 */
	private final BasePagerView[] tops = new BasePagerView[TABS];
	private final FrameLayout[] hosts = new FrameLayout[TABS];
	private int currentPage;
	/**
	 * Records the last tab asked for, even when showPage returns early.
	 */
	private int targetPage;

	public static PageNavigator getInstance() {
		return instance;
	}

	public void attach(Activity activity) {
		this.activity = activity;
		for (int i = 0; i < TABS; i++) {
			stacks[i] = new ArrayList();
			tops[i] = null;
			hosts[i] = new FrameLayout(activity);
		}
		currentPage = 0;
		targetPage = 0;
	}

	public void setViewPager(MainViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setHosts(hosts);
	}

	/** Makes request the root page of tab index. */
	public void setPage(int index, PageRequest request) {
		// tearDown clears tops, and each pass pops one request. For a stack of three with a live
		// view, pass one tears down and pops, and passes two and three pop.
		while (tops[index] != null || !stacks[index].isEmpty()) {
			if (tops[index] != null) {
				tearDown(index, tops[index]);
			}
			if (!stacks[index].isEmpty()) {
				stacks[index].remove(stacks[index].size() - 1);
			}
		}
		stacks[index].add(request);
		// The request is only shown now on the current tab once the pager has its adapter;
		// otherwise it is built on a later showPage.
		if (index == currentPage && viewPager != null && viewPager.getAdapter() != null) {
			show(index);
		}
	}

	public void showPage(int index) {
		targetPage = index;
		// Skips a repeat onShow/onResume for the tab already shown.
		if (index == currentPage && tops[index] != null) {
			return;
		}
		BasePagerView old = tops[currentPage];
		if (index != currentPage && old != null) {
			// The old tab's view is only hidden, not torn down, so its state stays live.
			old.onHide();
		}
		currentPage = index;
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index, false);
		}
		show(index);
	}

	/** Opens request on the current tab, above the page shown. */
	public void open(PageRequest request) {
		// Does nothing before attach or after release.
		if (activity == null) {
			return;
		}
		BasePagerView old = tops[currentPage];
		if (old != null) {
			tearDown(currentPage, old);
		}
		stacks[currentPage].add(request);
		show(currentPage);
	}

	/** Back from the current page: false when there is no page below it. */
	public boolean back() {
		BasePagerView top = tops[currentPage];
		// onBackPressed false means the page handled back itself, so the stack is left alone.
		if (top != null && !top.onBackPressed()) {
			return true;
		}
		ArrayList stack = stacks[currentPage];
		// The root page is never popped; false leaves back to the caller.
		if (stack.size() <= 1) {
			return false;
		}
		if (top != null) {
			tearDown(currentPage, top);
		}
		stack.remove(stack.size() - 1);
		show(currentPage);
		return true;
	}

	public BasePagerView getCurrent() {
		return tops[currentPage];
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTargetPage() {
		return targetPage;
	}

	/** The number of pages on the current tab's back stack. */
	public int getPageCount() {
		return stacks[currentPage] == null ? 0 : stacks[currentPage].size();
	}

	public Activity getActivity() {
		return activity;
	}

	public void release() {
		for (int i = 0; i < TABS; i++) {
			if (tops[i] != null) {
				tearDown(i, tops[i]);
			}
		}
		activity = null;
		viewPager = null;
	}

	/**
	 * Builds a view only when the tab has none. The order is attachPager (params and defaults),
	 * initView, then adding it to the host and startLoad. depth is the index in the stack, e.g. 0
	 * for a root page.
	 */
	private void show(int index) {
		BasePagerView view = tops[index];
		if (view == null) {
			ArrayList stack = stacks[index];
			if (stack.isEmpty()) {
				return;
			}
			PageRequest request = (PageRequest) stack.get(stack.size() - 1);
			view = request.createView(activity);
			view.depth = stack.size() - 1;
			tops[index] = view;
			view.attachPager(request);
			view.initView();
			hosts[index].addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.startLoad();
		}
		// Views of other tabs are built but not shown.
		if (index == currentPage) {
			view.setVisibility(View.VISIBLE);
			view.onShow();
			view.onResume();
		}
	}

	/**
	 * saveState runs before onDestroy, so state reaches the params. setRestored makes the next
	 * startLoad bring back the cached content.
	 */
	private void tearDown(int index, BasePagerView view) {
		view.onHide();
		view.saveState();
		view.onPause();
		view.onStop();
		view.onDestroy();
		hosts[index].removeView(view);
		view.pageRequest.setRestored(true);
		tops[index] = null;
	}
}
