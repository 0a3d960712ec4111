/*
 * A list row that holds a loading, empty or error view and collapses to zero height when not
 * showing one. The show methods grow it to contentHeight before forwarding messages to that view,
 * and reset collapses it.
 */
package me.ixvelin.framework.widget.cell;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class ListLoadingEmptyView extends FrameLayout
{
	private AbsLoadingEmtpyView emptyView;
	private int height;
	private int contentHeight;

	public ListLoadingEmptyView(Context context)
	{
		super(context);
	}

	public final int getContentHeight()
	{
		return this.contentHeight;
	}

	public final void setEmptyView(AbsLoadingEmtpyView view)
	{
		this.emptyView = view;
		addView(view);
		// Visibility follows the current height, so an empty view added while collapsed starts
		// hidden.
		if (this.height <= 0)
		{
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
	}

	public final void setHeight(int height)
	{
		// Expects AbsListView layout params, as a row in a list; missing params are created full
		// width at the new height, and an unchanged height returns before visibility is touched.
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)getLayoutParams();
		if (layoutParams == null)
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		else if (height == layoutParams.height)
			return;
		layoutParams.height = height;
		this.height = height;
		setLayoutParams(layoutParams);
		View child = getChildAt(0);
		if (child != null)
		{
			// Zero or negative height hides the child so nothing draws in a collapsed row.
			if (height <= 0)
				child.setVisibility(View.GONE);
			else
				child.setVisibility(View.VISIBLE);
		}
	}

	/** The height the empty view takes when it shows: the list's height below its headers. */
	public final void setContentHeight(int contentHeight)
	{
		this.contentHeight = contentHeight;
		setHeight(contentHeight);
	}

	public final void setTopOffset(int offset)
	{
		// Negative offsets clamp to zero top padding.
		setPadding(0, Math.max(0, offset), 0, 0);
	}

	public final void showLoading(String... messages)
	{
		// Needs setEmptyView to have been called first, as do showEmpty and showError; reset alone
		// checks for a missing view.
		setHeight(this.contentHeight);
		this.emptyView.showLoading(messages);
	}

	public final void reset()
	{
		setHeight(0);
		if (this.emptyView != null)
			this.emptyView.reset();
	}

	public final void showEmpty(String... messages)
	{
		setHeight(this.contentHeight);
		this.emptyView.showEmpty(messages);
	}

	public final void showError(String... messages)
	{
		setHeight(this.contentHeight);
		this.emptyView.showError(messages);
	}
}
