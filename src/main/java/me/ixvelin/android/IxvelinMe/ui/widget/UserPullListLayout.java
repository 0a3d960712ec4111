/*
 * A pull-to-refresh layout whose list is a UserCustomListView inflated from user_list_layout. A
 * downward over-scroll and a call to resizeList both make that list recompute its LoadMoreCell
 * padding.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.PullListLayout;

public class UserPullListLayout extends PullListLayout {

	public UserPullListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void createListView() {
		listView = (ListView) View.inflate(getContext(), R.layout.user_list_layout, null);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public final void onOverScroll(int deltaX, int deltaY) {
		// Only a purely vertical pull with a negative deltaY grows the height: a measured height
		// of 600 and a deltaY of -40 give 640.
		if (deltaX == 0 && deltaY < 0){
			((UserCustomListView) listView).relayout(getMeasuredHeight() - deltaY);
		}
		super.onOverScroll(deltaX, deltaY);
	}

	/**
	 * Setting needResize first makes reSzie add padding instead of clearing it.
	 */
	public final void resizeList() {
		((UserCustomListView) listView).needResize = true;
		((UserCustomListView) listView).reSzie();
	}
}
