/*
 * Hosts the navigator's tab frames as fixed pages and lets no touch move them, so tabs change only
 * through code such as PageNavigator.showPage. Back handling asks the navigator's current page
 * first, then falls back to the home tab.
 */
package me.ixvelin.framework.ui.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.framework.ui.view.PageNavigator;

/** The main screen's pager: one page for each tab, switched by the tab bar rather than by swiping. */
public class MainViewPager extends ViewPager {

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setHosts(final View[] hosts) {
		// The offscreen limit equals the number of tabs, e.g. 4, so every frame stays attached and
		// no tab's views are dropped on switching.
		setOffscreenPageLimit(hosts.length);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return hosts.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(hosts[position]);
				return hosts[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only the frame is removed; its page views stay owned by the navigator.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}

	public void setPageListener(final PageChangeListener listener) {
		setOnPageChangeListener(new PageChangeAdapter(listener));
	}

	public boolean isOnHomePage() {
		// On the home page means tab 0 with at most one page on its stack.
		return getCurrentItem() == 0 && PageNavigator.getInstance().getPageCount() <= 1;
	}

	/** Back on a tab's root page: true when the app should ask to exit (home tab), else goes home. */
	public boolean handleBackPressed() {
		BasePagerView current = PageNavigator.getInstance().getCurrent();
		if (current != null && !current.onBackPressed()) {
			return false;
		}
		// Back on a root page of any other tab goes to tab 0 and is consumed.
		if (getCurrentItem() != 0) {
			PageNavigator.getInstance().showPage(0);
			return false;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets children keep their touches, while the pager itself never
		// swipes.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
