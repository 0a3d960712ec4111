/*
 * A singleton shortcut that passes each request to PageNavigator.open, above the current tab's
 * page.
 */
package me.ixvelin.framework.ui.view;

import me.ixvelin.framework.ui.view.page.PageRequest;

/** Opens view params on the page navigator. */
public class ViewManager {
	private static final ViewManager instance = new ViewManager();

	public static ViewManager getInstance() {
		return instance;
	}

	public void open(PageRequest request) {
		PageNavigator.getInstance().open(request);
	}
}
