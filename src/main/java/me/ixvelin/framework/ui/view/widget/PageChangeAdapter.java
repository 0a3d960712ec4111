/*
 * Forwards only selection and scroll-state events; onPageScrolled keeps the empty default
 * inherited from SimpleOnPageChangeListener.
 */
package me.ixvelin.framework.ui.view.widget;

import android.support.v4.view.ViewPager;

/** Hands a ViewPager's page changes to a PageChangeListener. */
final class PageChangeAdapter extends ViewPager.SimpleOnPageChangeListener {
	/**
	 * Must not be null, since each forwarded callback calls it without a check.
	 */
	private final PageChangeListener listener;

	PageChangeAdapter(PageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageSelected(int position) {
		listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		listener.onPageScrollStateChanged(state);
	}
}
