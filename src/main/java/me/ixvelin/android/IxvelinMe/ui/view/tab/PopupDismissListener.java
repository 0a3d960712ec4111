package me.ixvelin.android.IxvelinMe.ui.view.tab;

import android.widget.PopupWindow;

import me.ixvelin.framework.ui.view.PageNavigator;

/** The camera popup closed: the tab bar marks the page shown again. */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final MainTabBar bar;

	PopupDismissListener(MainTabBar bar) {
		this.bar = bar;
	}

	@Override
	public void onDismiss() {
		bar.selectTab(PageNavigator.getInstance().getCurrentPage());
	}
}
