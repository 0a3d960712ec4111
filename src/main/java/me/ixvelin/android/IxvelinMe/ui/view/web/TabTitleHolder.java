package me.ixvelin.android.IxvelinMe.ui.view.web;

import me.ixvelin.android.IxvelinMe.ui.view.title.BaseTitle;

/** Holds the page's title bar: the web page's title goes there. */
final class TabTitleHolder {
	private final BaseTitle titleBar;

	TabTitleHolder(BaseTitle titleBar) {
		this.titleBar = titleBar;
	}

	void setTitle(String title) {
		titleBar.setTitle(title);
	}
}
