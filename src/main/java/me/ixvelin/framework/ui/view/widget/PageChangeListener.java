package me.ixvelin.framework.ui.view.widget;

/** Hears the pages of a pager change. */
public interface PageChangeListener {

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
