/*
 * Base for a pull-to-load cell whose visible size is its first child's layout height.
 * animateToTarget shrinks that height toward a target in steps posted 10 ms apart, and subclasses
 * supply moveTo for their states.
 */
package me.ixvelin.framework.widget.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class AbsLoadView extends RelativeLayout {
	public boolean active;
	private boolean enabled = true;
	private int phase;
	public int steps;
	protected int targetHeight;

	public AbsLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void postScrollStep(int step) {
		postDelayed(new ScrollStepRunnable(this, step), 10L);
	}

	public void onScroll(float percent) {
	}

	/** The space above the cell's content (under a title bar). */
	public final void setPullOffset(int offset) {
		setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
	}

	/** When the list was last brought up to date. */
	public void setUpdateTime(String time) {
	}

	public abstract void moveTo(int state);

	public int getChildHeight() {
		// Reads the declared layout height of child 0, so a child with layout params must exist.
		return getChildAt(0).getLayoutParams().height;
	}

	public void setChildHeight(int height) {
		View child = getChildAt(0);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		lp.height = height;
		child.setLayoutParams(lp);
	}

	public void setTargetHeight(int height) {
		this.targetHeight = height;
	}

	public int getSteps() {
		return this.steps;
	}

	public final void startPhase() {
		this.phase = 1;
	}

	public final int getPhase() {
		return this.phase;
	}

	public final void disable() {
		this.enabled = false;
	}

	public final boolean isLoadEnabled() {
		return this.enabled;
	}

	public final int getTargetHeight() {
		return this.targetHeight;
	}

	public final void animateToTarget() {
		// The step count is steps minus the gap, clamped to 1..20, and each step is the gap over
		// that count but at least 1 px downward. For example, steps 10, target 0 and child 100
		// give a gap of -100, a count of 20 and a step of -5.
		int steps = Math.max(1, Math.min(20, this.steps - (targetHeight - getChildHeight())));
		postScrollStep(Math.min(-1,
				(int) ((targetHeight - getChildHeight()) / steps * 1.0F)));
	}
}
