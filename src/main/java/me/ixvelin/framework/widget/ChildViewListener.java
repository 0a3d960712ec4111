package me.ixvelin.framework.widget;

/** Hears a pull list: pulled down to refresh, or scrolled to its end to load more. */
public interface ChildViewListener {

	void onRefresh();

	void onLoadMore();
}
