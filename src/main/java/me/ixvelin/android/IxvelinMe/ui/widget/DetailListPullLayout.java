/*
 * Replaces the list that PullListLayout pulls with a ParallaxScollListView by overriding its list
 * factory hook. The new list is stored in the inherited listView field and fills the whole layout.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.ixvelin.framework.widget.PullListLayout;

/**
 * 主要对{@link me.ixvelin.framework.widget.PullListLayout}类中进行补充
 */
public class DetailListPullLayout extends PullListLayout {

    public DetailListPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void createListView() {
        listView = ParallaxScollListView.create(getContext());
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


}
