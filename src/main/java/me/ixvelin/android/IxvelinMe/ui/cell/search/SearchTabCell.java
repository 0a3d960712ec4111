/*
 * Row of tabs where each direct child is one tab. A click reports that child's index to the
 * listener, and setSelectedIndex marks that child selected and every other child unselected.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SearchTabCell extends LinearLayout implements View.OnClickListener {

	private SearchTabListener listener;

	public SearchTabCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setSelectedIndex(int index) {
		int numChildren = getChildCount();
		// An index that matches no child, such as -1, deselects all tabs.
		for (int i = 0; i < numChildren; ++i) {
			View c = getChildAt(i);
			c.setSelected(i == index);
		}
	}

	public final void setListener(SearchTabListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only reports the index; the highlight moves when setSelectedIndex is called.
		int index = indexOfChild(v);
		if (listener != null )
			listener.onTabSelected(index);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int numChildren = getChildCount();
		// Children added after inflation get no click listener.
		for (int i = 0; i < numChildren; ++i) {
			View c = getChildAt(i);
			c.setOnClickListener(this);
		}
	}
}
