/*
 * Times each visible period of a nested pager page for SearchHistory: onShow stamps the start and
 * begins tracking, and onHide, which relies on a prior onShow, reports the elapsed milliseconds
 * and stops tracking.
 */
package me.ixvelin.android.IxvelinMe.ui.view.base.nest;

import android.content.Context;

import me.ixvelin.android.IxvelinMe.data.SearchHistory;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

public abstract class BaseNestView extends BasePagerView {

	public BaseNestView(Context context) {
		super(context);
	}

	private long startTime;

	@Override
	public final void attachPager(PageRequest pager) {
		super.attachPager(pager);
	}

	@Override
	public final String getCacheKey() {
		// For example, parent key "P", request text "R" and tag "t" give "P#Rt#"; a null parent
		// key becomes "null".
		return String.valueOf(parentView.getCacheKey()) + "#" + pageRequest.toString() + viewTag
				+ "#";
	}

	@Override
	public void onShow() {
		super.onShow();
		startTime = System.currentTimeMillis();
		SearchHistory.startTracking(this);
	}

	@Override
	public void onHide() {
		super.onHide();
		SearchHistory.recordDuration(System.currentTimeMillis() - (startTime),
				this);
		SearchHistory.stopTracking(this);
	}

}
