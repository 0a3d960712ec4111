/*
 * A content page whose body is a ContentViewPager of child pages. initView gives the pager the
 * requests from "Child_view_param" and the saved index. Showing and hiding follow the page's own,
 * and saveState stores the current index before releasing the children.
 */
package me.ixvelin.android.IxvelinMe.ui.view.base;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.ui.view.widget.ContentViewPager;

/** A page of its own whose content is a pager of child pages (the params' "Child_view_param"). */
public class BaseContentPagerView extends BaseContentView {
	protected ContentViewPager pager;

	public BaseContentPagerView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup createContentView() {
		pager = new ContentViewPager(getContext());
		return pager;
	}

	@Override
	public void initView() {
		super.initView();
		// A missing list gives the pager an empty list rather than null.
		List children = (List) params.get("Child_view_param");
		pager.setPages(this, children == null ? new ArrayList() : children, (Integer) params.get("Display_pager_current"));
		// Runs only after setPages, so subclasses can rely on the pages being set.
		onInitDelayed();
	}

	/** After the pages are set up. */
	protected void onInitDelayed() {
	}

	public final BasePagerView getCurrentChild() {
		return pager.getPage(pager.getCurrentIndex());
	}

	public final int getCurrentPosition() {
		return pager.getCurrentIndex();
	}

	@Override
	public void onShow() {
		super.onShow();
		// Each show goes through onRefresh, so a subclass overriding it changes what showing does.
		onRefresh();
	}

	/** Shows the current child page. */
	@Override
	public void onRefresh() {
		showPages();
	}

	public final void showPages() {
		setActive(true);
		pager.showChild(pager.getCurrentIndex());
	}

	@Override
	public void onHide() {
		super.onHide();
		pager.hideChild();
	}

	@Override
	public void saveState() {
		super.saveState();
		// The index is stored before the pages are released, so the next initView reopens the same
		// child.
		params.put("Display_pager_current", pager.getCurrentIndex());
		pager.releasePages();
	}
}
