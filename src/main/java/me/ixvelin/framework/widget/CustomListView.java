/*
 * A ListView that keeps itself as its only real scroll listener and passes each scroll callback on
 * to two listeners: one set by callers through setOnScrollListener, and pullListener, set from
 * within this package. Each event reaches the caller's listener first, then pullListener, and
 * either may be null.
 */
package me.ixvelin.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** The pull list's ListView: it tells its scrolling both to the view's listener and to the pull list. */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	private OnScrollListener scrollListener;
	/**
	 * Package-private so the pull list can attach its own scroll handling without displacing a
	 * caller's listener.
	 */
	OnScrollListener pullListener;

	public CustomListView(Context context) {
		super(context);
		init();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setDivider(null);
		setCacheColorHint(Color.TRANSPARENT);
		// super is needed: the overridden setter would only store this as scrollListener, so
		// onScroll would call itself endlessly.
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Never handed to ListView, so replacing it leaves the forwarding to pullListener in
		// place.
		this.scrollListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (pullListener != null) {
			pullListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		if (pullListener != null) {
			pullListener.onScrollStateChanged(view, scrollState);
		}
	}
}
