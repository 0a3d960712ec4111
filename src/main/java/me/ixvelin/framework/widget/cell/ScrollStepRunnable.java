package me.ixvelin.framework.widget.cell;

/** Moves a load view's child height one step toward its target height, then posts the next step. */
final class ScrollStepRunnable implements Runnable {
	private final AbsLoadView view;
	private final int step;

	ScrollStepRunnable(AbsLoadView view, int step) {
		this.view = view;
		this.step = step;
	}

	@Override
	public void run() {
		int height = view.getChildHeight();
		int target = view.getTargetHeight();
		if (height == target) {
			return;
		}
		int next = height + step;
		if ((step < 0 && next < target) || (step > 0 && next > target) || step == 0) {
			next = target;
		}
		view.setChildHeight(next);
		if (next != target) {
			view.postDelayed(this, 10L);
		}
	}
}
