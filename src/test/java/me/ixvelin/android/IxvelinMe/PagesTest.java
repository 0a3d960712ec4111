/*
 * Robolectric tests of page navigation and of the pull list, run against the local API server.
 * find searches depth first for the first PullListLayout under a view, and rows counts its data
 * rows, leaving out header and footer rows. One test opens a list page over the home page and a
 * second page over that, then checks that the first page's content was kept under its cache key
 * and shows the same row count after back. Another opens a tag link with an empty name and checks
 * the title bar. The third scrolls the home feed to its end to load more, then pulls it down to
 * refresh.
 */
package me.ixvelin.android.IxvelinMe;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentView;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.NestListView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.list.ImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.main.MainView;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.PullListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	private static int rows(PullListLayout list) {
		return list.getDataCount();
	}

	/**
	 * Takes the first match in child order and returns null when the tree holds no PullListLayout.
	 */
	private static PullListLayout find(android.view.View view) {
		if (view instanceof PullListLayout) {
			return (PullListLayout) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				PullListLayout found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aPageOpensAboveAndBackBringsTheOneBeforeWithItsContentKept() {
		MainActivity main = AppRun.start(null);
		String tag = AppConfig.apiUrl + "method=chart.getTopItems";
		PageNavigator.getInstance().open(ActionFactory.itemsPage(tag, "热门"));
		final BasePagerView list = PageNavigator.getInstance().getCurrent();
		assertTrue(list instanceof ImageListView);
		assertEquals(1, list.depth);
		assertTrue(AppRun.until(() -> rows(find(list)) > 0));
		int shown = rows(find(list));

		PageNavigator.getInstance().open(ActionFactory.usersPage(AppConfig.apiUrl + "method=chart.getTopUsers", "用户"));
		assertEquals(2, PageNavigator.getInstance().getCurrent().depth);
		// The check reads the cache through the DAO, so storage is saved first.
		AppConfig.getInstance().getStorage().save();
		ViewContentCache kept = BaseAndroidApplication.getDaoSession().getViewContentCacheDao().queryUniqueCache(list.getCacheKey());
		assertTrue(kept.hasContent());

		main.onBackPressed();
		BasePagerView again = PageNavigator.getInstance().getCurrent();
		// Back builds a new page object rather than bringing back the old one. An equal row count
		// shows its content came back from the kept cache.
		assertTrue(again instanceof ImageListView && again != list);
		assertEquals(shown, rows(find(again)));

		main.onBackPressed();
		assertTrue(PageNavigator.getInstance().getCurrent() instanceof MainView);
	}

	@Test
	public void aTagLinkWithoutANameOpensTheListWithItsTitle() {
		AppRun.start("topitme://tag?name=");
		BasePagerView list = PageNavigator.getInstance().getCurrent();
		assertTrue(list instanceof ImageListView);
		assertEquals("[标签图片列表]", AppRun.texts(((BaseContentView) list).getTitleBar()).toString());
	}

	@Test
	public void pullingDownRefreshesAndTheListsEndLoadsMore() {
		AppRun.start(null);
		final MainView home = (MainView) PageNavigator.getInstance().getCurrent();
		assertTrue(AppRun.until(() -> home.getCurrentChild() != null && ((NestListView) home.getCurrentChild()).adapter.getCount() > 0));
		final NestListView feed = (NestListView) home.getCurrentChild();
		final PullListLayout list = feed.pullListLayout;
		final int firstPage = feed.adapter.getCount();

		ListView rows = list.getListView();
		// Selecting the last row brings the list's end into view, which the pull layout's onScroll
		// is expected to turn into a load-more.
		rows.setSelection(rows.getCount() - 1);
		assertTrue(AppRun.until(() -> feed.adapter.getCount() > firstPage));

		rows.setSelection(0);
		AppRun.idle(100);
		long now = SystemClock.uptimeMillis();
		// A drag from y 50 to 600 in steps of 60 covers 550 pixels. The header follows half of
		// that, 275, so the release is expected to start a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 600; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
		// Right after release the state is 3, loading, until the refresh ends and finishRefresh
		// sets it back to 1.
		assertEquals(3, list.getRefreshState());
		assertTrue(AppRun.until(() -> list.getRefreshState() == 1));
		// The test expects the refreshed feed to replace its rows rather than add to them, leaving
		// the first page's count.
		assertEquals(firstPage, feed.adapter.getCount());
	}
}
