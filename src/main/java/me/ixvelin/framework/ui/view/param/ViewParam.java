package me.ixvelin.framework.ui.view.param;

import me.ixvelin.framework.ui.view.page.PageRequest;

/** A page request built by the app's view param factory. */
public class ViewParam extends PageRequest {

	public ViewParam(String viewName) {
		super(viewName);
	}
}
