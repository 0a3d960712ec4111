package me.ixvelin.android.IxvelinMe.ui.cell.message;

import android.view.View;

/** A click on the feed row itself opens the page of the user who acted. */
final class ParentClickListener implements View.OnClickListener {
	private final BehaviorActionCell cell;

	ParentClickListener(BehaviorActionCell cell) {
		this.cell = cell;
	}

	@Override
	public void onClick(View v) {
		cell.headPortrait.performClick();
	}
}
