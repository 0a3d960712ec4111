/*
 * A tab bar that slides out of view and back by scrolling its own content with a Scroller, and
 * reports tab clicks by index. Its first child must be a ViewGroup holding the tabs;
 * onFinishInflate wires each tab to onClick and appends a shadow view laid across the top. hide
 * and show each set their direction flag, cancel an animation running the other way and start a
 * 500 ms scroll, which computeScroll advances frame by frame until the Scroller finishes and both
 * flags are cleared.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import me.ixvelin.TopAndroid2.R;

public class MainTopTab extends LinearLayout implements View.OnClickListener {

	private OnTabSelectedListener listener;
	/**
	 * The two flags record which animation is running; computeScroll resets both when the Scroller
	 * ends.
	 */
	private boolean showing = false;
	private boolean hiding = false;
	private Scroller scroller;
	private View shadowView;
	private int shadowHeight;

	public MainTopTab(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.scroller = new Scroller(getContext());
		this.shadowView = new View(context);
		this.shadowView.setBackgroundResource(R.drawable.bg_top_shadow);
		this.shadowHeight = context.getResources().getDimensionPixelSize(R.dimen.shadow_height);
	}

	public final void hide() {
		this.hiding = true;
		if (this.showing) {
			this.showing = false;
			this.scroller.abortAnimation();
		}
		// If a hide animation is already running the Scroller is unfinished and this call does
		// nothing more.
		if (this.scroller.isFinished()) {
			// Hidden means scrollY equals the view height, moving the content up by its full
			// height; nothing starts if it is already there.
			if (getScrollY() != getHeight()) {
				final int startY = this.getScrollY();
				final int dy = getHeight() - startY;
				this.scroller.startScroll(0, startY, 0, dy, 500);
				postInvalidate();
			}
		}
	}

	public final void setSelectedTab(final int index) {
		final ViewGroup group = (ViewGroup) getChildAt(0);
		final int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = group.getChildAt(i);
			// Only the tab at the given index is selected; an index outside the range deselects
			// every tab.
			childView.setSelected(i == index);
		}
	}

	public final void setOnTabSelectedListener(final OnTabSelectedListener onselected) {
		this.listener = onselected;
	}

	public final void show() {
		this.showing = true;
		if (this.hiding) {
			this.hiding = false;
			this.scroller.abortAnimation();
		}
		if (this.scroller.isFinished()) {
			if (getScrollY() != 0) {
				final int startY = this.getScrollY();
				final int dy = 0 - startY;
				this.scroller.startScroll(0, startY, 0, dy, 500);
				postInvalidate();
			}
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		final Scroller scroller = this.scroller;
		if (scroller.computeScrollOffset()) {
			final int oldX = this.getScrollX();
			final int oldY = this.getScrollY();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();

			// It scrolls only when the offset changed but invalidates every frame so computeScroll
			// keeps being called until the Scroller ends.
			if ((oldX != x) || (oldY != y)) {
				scrollTo(x, y);
			}
			invalidate();
		} else {
			this.showing = false;
			this.hiding = false;
		}
	}

	@Override
	public void onClick(final View v) {
		final ViewGroup ll = (ViewGroup) getChildAt(0);
		final OnTabSelectedListener l = this.listener;
		// indexOfChild returns -1 when the clicked view is not a direct child of the tab group.
		final int index = ll.indexOfChild(v);
		if (l != null) l.onTabSelected(index);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Adding the shadow after inflation puts it last, so getChildAt(0) still returns the tab
		// group.
		this.addView(this.shadowView);
		final ViewGroup group = (ViewGroup) getChildAt(0);
		final int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = group.getChildAt(i);
			childView.setOnClickListener(this);
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		// The shadow spans the full width at the top, shadowHeight pixels tall.
		this.shadowView.layout(0, 0, (r - l), this.shadowHeight);
	}
}
