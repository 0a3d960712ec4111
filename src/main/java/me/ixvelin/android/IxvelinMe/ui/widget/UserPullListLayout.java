package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.PullListLayout;

public class UserPullListLayout extends PullListLayout {

	public UserPullListLayout(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	protected final void createListView() {
		listView = (ListView) View.inflate(getContext(), R.layout.user_list_layout, null);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public final void onOverScroll(int paramInt1, int paramInt2) {
		if (paramInt1 == 0 && paramInt2 < 0){
			((UserCustomListView) listView).relayout(getMeasuredHeight() - paramInt2);
		}
		super.onOverScroll(paramInt1, paramInt2);
	}

	public final void resizeList() {
		((UserCustomListView) listView).needResize = true;
		((UserCustomListView) listView).reSzie();
	}
}
