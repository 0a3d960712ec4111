/*
 * Base for the main-tab list pages, showing or hiding the parent MainView's top tab as the list
 * scrolls. It can restore a scroll position saved in params. Each onScroll call compares the first
 * visible item and its top offset with the values from the previous call to decide the direction.
 * It acts only while scrollingUp is true, and onScrollStateChanged clears that flag when scrolling
 * goes idle. The ListTouchListener installed in initView is handed this view.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.main.MainTopTab;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadingEmptyView;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.NestListView;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.cell.AbsLoadingEmtpyView;

public class BaseMainListView extends NestListView {


	private MainTopTab mainTopTab;

	public BaseMainListView(Context context) {
		super(context);
		// Set in the constructor so it is in place before any later initView call.
		hasTopTab = true;

	}

	@Override
	public void initView() {
		super.initView();
		// Both keys must be present; each value is cast to Integer.
		if(params.containsKey("R_List_1st_position")&&params.containsKey("R_List_1st_top_offset")) {
			firstVisiblePosition = (Integer) params.get("R_List_1st_position");
			firstVisibleTopOffset = (Integer) params.get("R_List_1st_top_offset");
		}

		listView.setOnTouchListener(new ListTouchListener(this));

	}

    @Override
    public void onPagerAttached(BasePagerView host) {
        super.onPagerAttached(host);

        // Requires parentView to be a MainView. Each attach shows the tab and scrolls it back to
        // its origin.
        mainTopTab = ((MainView)parentView).getTopTab();
        mainTopTab.show();
        mainTopTab.scrollTo(0, 0);
    }

    /**
     * Does nothing here; the subclasses override it.
     */
    public void autoRefresh() {

	}


	boolean scrollingUp ;
	private int firstVisiblePosition;
	private int firstVisibleTopOffset;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Example: the previous state is position 5 with top -20. Now position 5 has top -40;
		// since -20 > -40 the content moved up, so the tab hides. Position 6 also hides it, and
		// position 4 shows it.
		if (scrollingUp && mainTopTab != null) {
			final View firstChild = listView.getChildAt(0);
			if (firstVisibleItem == 0) {
				mainTopTab.show();
			} else if (firstVisiblePosition == firstVisibleItem) {
				final int top = firstChild.getTop();
				if (firstVisibleTopOffset > top) {
					mainTopTab.hide();
				} else if (firstVisibleTopOffset < top) {
					mainTopTab.show();
				}
			} else if (firstVisiblePosition < firstVisibleItem) {
				mainTopTab.hide();
			} else if (firstVisiblePosition > firstVisibleItem) {
				mainTopTab.show();
			}

			// Stored on every handled call so that the next call compares against this frame.
			firstVisibleTopOffset = firstChild.getTop();
			firstVisiblePosition = firstVisibleItem;

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		super.onScrollStateChanged(view, scrollState);
		// Only the idle state clears scrollingUp; other states leave it unchanged.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrollingUp = false;
		}
	}

	@Override
	protected final AbsLoadingEmtpyView createEmptyView() {
		return LoadingEmptyView.createImageLoadingEmptyView(getContext());
	}


	@Override
	protected final int getListHeight() {
        // For example, a 1920 px screen with bars of 144, 120 and 150 px leaves 1506 px for the
        // list.
        return screenHeight - resources.getDimensionPixelSize(R.dimen.titlebar_height) - resources.getDimensionPixelSize(R.dimen.main_tab_height) - resources
                .getDimensionPixelSize(R.dimen.tabbar_height);
	}
}
