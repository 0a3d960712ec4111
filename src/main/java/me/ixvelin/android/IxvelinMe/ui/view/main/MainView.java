/*
 * Hosts a paged main screen with a tab strip inflated from a layout and placed just below the
 * title bar. Tapping a tab moves the pager with animation, and each page change reselects and
 * hides the strip, keeping the two in step. A static flag shared by all instances lets the tab
 * hint run once per show, and a back press re-arms it.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.content.Context;
import android.view.View;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.main.MainTopTab;
import me.ixvelin.android.IxvelinMe.ui.cell.main.OnTabSelectedListener;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.title.BaseTitle;
import me.ixvelin.android.IxvelinMe.ui.view.title.MainTitle;
import me.ixvelin.framework.ui.view.PageNavigator;

public class MainView extends BaseContentPagerView implements OnTabSelectedListener {

	/**
	 * Static, so one back press or one show affects every MainView; onShow clears it right after
	 * posting the hint.
	 */
	public static boolean shouldShowTabHint = true;
	private MainTopTab topTab;

	public MainView(Context context) {
		super(context);
	}

	@Override
	public final void initView() {
		super.initView();

        pager.setOffscreenPageLimit(2);
		topTab = (MainTopTab) View.inflate(getContext(), R.layout.main_tab_layout, null);
		addView(topTab);
		// Selecting before attaching the listener keeps this initial sync from calling back into
		// onTabSelected.
		topTab.setSelectedTab(pager.getCurrentItem());
		topTab.setOnTabSelectedListener(this);

	}

	@Override
	public final boolean onBackPressed() {
		shouldShowTabHint = true;
		return super.onBackPressed();
	}

	@Override
	public final void onPageSelected(final int position) {
		super.onPageSelected(position);
		if (topTab != null) {
			topTab.setSelectedTab(position);
			topTab.hide();
		}

		// Page index 2 is the only one that leaves the active state untouched.
		if (position != 2 ) {
            setActive(true);
		}

		postDelayed(new PageSelectedRunnable(this, position), 200);

	}

	@Override
	public final void onTabSelected(int i) {
		pager.setCurrentItem(i, true);
	}

	@Override
	public final void onShow() {
		super.onShow();
		if (shouldShowTabHint) {
			postDelayed(new TabHintRunnable(this), 200);
			shouldShowTabHint = false;
		}

	}

	@Override
	public final BaseTitle createTitle() {
		return MainTitle.newInstance(getContext());
	}



	@Override
	public final String getPageName() {
		return "首页";
	}

	public final MainTopTab getTopTab() {
		return topTab;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		final int tabHeight = getResources().getDimensionPixelSize(R.dimen.main_tab_height);
		int top = t + getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		// Width r - l spans this view; the strip starts titlebar_height below t and is
		// main_tab_height plus one pixel tall.
		topTab.layout(0, top, r - l, top + tabHeight+1);
	}


}
