package me.ixvelin.android.IxvelinMe.ui.view.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.ixvelin.framework.ui.view.widget.ContentViewPager;

/**
 * A page of its own with a header over a pager of child pages (the params' "Child_view_param"):
 * an album with its images and comments, a user with their images, albums and messages.
 */
public class BaseNestPagerView extends BaseContentPagerView {
	protected FrameLayout headerContainer;

	public BaseNestPagerView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup createContentView() {
		FrameLayout content = new FrameLayout(getContext());
		pager = new ContentViewPager(getContext());
		headerContainer = new FrameLayout(getContext());
		content.addView(pager, new FrameLayout.LayoutParams(-1, -1));
		content.addView(headerContainer, new FrameLayout.LayoutParams(-1, -2));
		return content;
	}
}
