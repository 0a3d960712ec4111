package me.ixvelin.framework.ui.view.listener;

import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.PageChangeListener;

/** The main pager's listener: a selected tab becomes the navigator's current page. */
public class MainPageChangeListener implements PageChangeListener {

	@Override
	public void onPageSelected(int position) {
		// Only a settled selection changes the page; scroll states are ignored.
		PageNavigator.getInstance().showPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
