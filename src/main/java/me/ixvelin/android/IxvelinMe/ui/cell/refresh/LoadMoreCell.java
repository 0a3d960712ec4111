/*
 * Footer cell for loading more list items, driven by its base class through moveTo, which maps
 * step codes 1 to 4 to a caption and shows the spinner only for 3. Content visibility is toggled
 * on the single root child and its children, always skipping the loading indicator in the loop and
 * then calling its hide. getSteps reports the root's measured height, and startPhase runs as soon
 * as inflation finishes.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.widget.LoadingView;
import me.ixvelin.framework.widget.cell.AbsLoadView;

public class LoadMoreCell extends AbsLoadView {

	private LoadingView loadingView;
	private TextView titleView;

	public LoadMoreCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static LoadMoreCell createLoadMoreCell(Context context) {
		// Inflated without a parent, so the caller must add it to a list or layout; the cast fails
		// if the layout's root element is not a LoadMoreCell.
		return (LoadMoreCell) View.inflate(context, R.layout.loadmore_cell, null);
	}

	// sets the visibility of every child except the loading indicator
	private static void setChildrenVisibility(int visibility, ViewGroup root) {
		// Only direct children of root are visited; a LoadingView nested deeper inside another
		// child follows that child's visibility instead.
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = root.getChildAt(i);
			if (child instanceof LoadingView) {
				continue;
			}
			child.setVisibility(visibility);
		}
	}

	public final void hideContent() {
		// Assumes the cell already has its inflated root as child 0; before that, getChildAt
		// returns null and the next line throws.
		ViewGroup root = (ViewGroup) getChildAt(0);
		root.setVisibility(View.INVISIBLE);
		setChildrenVisibility(INVISIBLE, root);
		loadingView.hide();
	}

	@Override
	public final void moveTo(int visibleSteps) {
		// Codes outside 1 to 4 leave the caption and the spinner as they are.
		switch (visibleSteps) {
		case 1:
			titleView.setText(getResources().getString(R.string.loadmore_normal));
			loadingView.hide();
			break;
		case 2:
			titleView.setText(getResources().getString(R.string.loadmore_ready));
			loadingView.hide();
			break;
		case 3:
			titleView.setText(getResources().getString(R.string.loadmore_loading));
			loadingView.show();
			break;
		case 4:
			titleView.setText(getResources().getString(R.string.loadmore_nothing));
			loadingView.hide();
			break;
		default:
			break;
		}
	}

	public final void showContent() {
		ViewGroup root = (ViewGroup) getChildAt(0);
		root.setVisibility(View.VISIBLE);
		setChildrenVisibility(VISIBLE, root);
		loadingView.hide();
	}

	@Override
	public final int getSteps() {
		// Stays 0 until the root has gone through a measure pass.
		return getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		titleView = (TextView) findViewById(R.id.title);
		loadingView = (LoadingView) findViewById(R.id.loading);

		startPhase();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		ViewGroup root = (ViewGroup) getChildAt(0);
		if (!enabled) {
			root.setVisibility(View.INVISIBLE);
			// Disabling marks children GONE, while hideContent marks them INVISIBLE; in both cases
			// the root itself is INVISIBLE.
			setChildrenVisibility(GONE, root);
		} else {
			root.setVisibility(View.VISIBLE);
			setChildrenVisibility(VISIBLE, root);
		}

		loadingView.hide();
	}
}
