/*
 * Turns the pager one page forward, animated, every 4000 ms when the adapter has more than one
 * page. The loop runs only while attached: onAttachedToWindow restarts it from the stored flag,
 * and onDetachedFromWindow removes it.
 */
package me.ixvelin.framework.ui.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A pager inside a list (the banner): it can turn its pages by itself, round and round. */
public class NestViewPager extends ViewPager {
	private static final long LOOP_DELAY = 4000L;
	private boolean loopEnabled;
	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			// Reposts even when it could not advance, so a banner that later gets pages starts
			// turning.
			postDelayed(this, LOOP_DELAY);
		}
	};

	public NestViewPager(Context context) {
		super(context);
	}

	public NestViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setAdapter(PagerAdapter adapter, int current) {
		setAdapter(adapter);
		setCurrentItem(current, false);
	}

	public final void setLoopEnabled(boolean loopEnabled) {
		this.loopEnabled = loopEnabled;
		// Removing first keeps at most one pending loop, so repeated calls don't stack timers.
		removeCallbacks(loop);
		// Without a window token the view is detached; onAttachedToWindow starts the loop later.
		if (loopEnabled && getWindowToken() != null) {
			postDelayed(loop, LOOP_DELAY);
		}
	}

	public final void setPageChangeListener(final PageChangeListener listener) {
		setOnPageChangeListener(new PageChangeAdapter(listener));
	}

	public final int getCurrentIndex() {
		return getCurrentItem();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setLoopEnabled(loopEnabled);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(loop);
		super.onDetachedFromWindow();
	}
}
