package me.ixvelin.framework.ui.view.page;

import android.content.Context;

import java.util.HashMap;

import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** A page to open: the name of its view class and the params handed to the view, which keep its state. */
public class PageRequest {
	private final String viewName;
	private final HashMap params = new HashMap();
	boolean restored;

	public PageRequest(String viewName) {
		this.viewName = viewName;
	}

	public final HashMap getParams() {
		return params;
	}

	public final String getViewName() {
		return viewName;
	}

	/** Whether a view of this page was shown before and its state kept in the params. */
	public final boolean isRestored() {
		return restored;
	}

	public final void setRestored(boolean restored) {
		this.restored = restored;
	}

	public BasePagerView createView(Context context) {
		try {
			return (BasePagerView) Class.forName(viewName).getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException("Can't create " + viewName, e);
		}
	}

	@Override
	public String toString() {
		Object url = params.get("Request_url");
		return url == null ? viewName : viewName + "@" + url;
	}
}
