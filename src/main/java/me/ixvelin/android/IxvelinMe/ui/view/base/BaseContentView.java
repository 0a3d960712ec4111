/*
 * Builds a page in three layers inside this frame: a content view, a bottom bar and a title bar,
 * each made by an overridable factory method that subclasses replace. initView calls the three
 * factories and then adds whatever they return, skipping any that are null. Because the content
 * goes in first, the bar and the title are drawn over it. Title clicks reach onTitleClick through
 * the listener set here, which passes them on to onTitleButtonClick.
 */
package me.ixvelin.android.IxvelinMe.ui.view.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.EmptyBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.MainTabBar;
import me.ixvelin.android.IxvelinMe.ui.view.title.BaseTitle;
import me.ixvelin.android.IxvelinMe.ui.view.title.CommonTitle;
import me.ixvelin.android.IxvelinMe.ui.view.title.TitleListener;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.util.StringUtil;

/**
 * A page of its own: its content under a title bar, with a bottom bar (the main tab bar on a tab's
 * root page).
 */
public class BaseContentView extends BasePagerView implements TitleListener {
	protected BaseTitle titleBar;
	protected BaseBar bottomBar;
	protected ViewGroup contentView;

	public BaseContentView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		super.initView();
		contentView = createContentView();
		bottomBar = createBottomBar();
		titleBar = createTitle();
		if (contentView != null) {
			// Both sizes are MATCH_PARENT, so the content fills the frame; only the bottom margin
			// keeps it clear of a real tab bar.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
			// An EmptyBar or a missing bar leaves no margin. Any other bar reserves its own
			// height, so the last rows are not hidden under the tabs.
			lp.bottomMargin = bottomBar == null || bottomBar instanceof EmptyBar ? 0 : bottomBar.getTabBarHeight();
			addView(contentView, lp);
		}
		if (bottomBar != null) {
			addView(bottomBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		}
		if (titleBar != null) {
			// The title has no matching top margin on the content, so the title overlaps the top
			// of the content by titlebar_height.
			addView(titleBar, new FrameLayout.LayoutParams(-1, resources.getDimensionPixelSize(R.dimen.titlebar_height), Gravity.TOP));
			titleBar.setListener(this);
			Object name = params.get("Display_title_name");
			// A non-empty "Display_title_name" param wins; a missing or empty one falls back to
			// getTitle().
			titleBar.setTitle(name != null && !StringUtil.isEmpty(name.toString()) ? name.toString() : getTitle());
		}
	}

	public ViewGroup createContentView() {
		return new FrameLayout(getContext());
	}

	public BaseTitle createTitle() {
		return CommonTitle.newInstance(getContext());
	}

	public BaseBar createBottomBar() {
		// Depth 0 gets the main tab bar and any deeper page gets an EmptyBar, which takes no space
		// in the layout above.
		return depth == 0 ? MainTabBar.create(getContext()) : EmptyBar.create(getContext());
	}

	public final BaseTitle getTitleBar() {
		return titleBar;
	}

	@Override
	public void onTitleClick(View v) {
		onTitleButtonClick(v);
	}

	/** The title's right button. */
	public void onTitleButtonClick(View v) {
	}
}
