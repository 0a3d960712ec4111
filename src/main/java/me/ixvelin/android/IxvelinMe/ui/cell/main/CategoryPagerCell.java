/*
 * Shows a looping pager of category entries together with a row of indicator dots. bind wraps the
 * JSONArray in a LoopPagerAdapter, starts at a large virtual page whose remainder matches
 * currentPosition, and rebuilds one indicator per entry; onPageSelected maps each virtual page
 * back to a dot with the same modulo. The pager is sized to the screen width at inflation.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.main;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.ui.view.widget.NestViewPager;
import me.ixvelin.framework.ui.view.widget.PageChangeListener;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;

public class CategoryPagerCell extends RelativeLayout implements PageChangeListener, Cell {

	private NestViewPager pager;
	/**
	 * Set through setCurrentPosition before bind; only its remainder modulo the entry count is
	 * used.
	 */
	private int currentPosition;
	private LinearLayout indicatorLayout;

	public final NestViewPager getPager() {
		return this.pager;
	}

	public CategoryPagerCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(final int position, final CellData cellData) {
		final JSONArray datas = (JSONArray) cellData.data;
		final LoopPagerAdapter adapter = new LoopPagerAdapter(this, datas);
		// The array must be non-empty, because a length of zero makes this modulo throw.
		final int item = this.currentPosition % datas.length();
		// start in the middle of the looping range, on the page matching the current item
		int virtualItem = Integer.MAX_VALUE / 2;
		while (virtualItem % datas.length() != item) {
			virtualItem++;
		}
		this.pager.setAdapter(adapter, virtualItem);
		this.indicatorLayout.removeAllViews();
		final int size = datas.length();
		final Resources resources = getResources();
		final int indicatorWidth = resources.getDimensionPixelSize(R.dimen.pager_indicator_width);
		final int indicatorHeight = resources.getDimensionPixelSize(R.dimen.pager_indicator_height);
		for (int i = 0; i < size; i++) {
			final View indicatorView = new View(getContext());
			indicatorView.setBackgroundResource(R.drawable.icon_pager_indicator);
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
			// Half a width of margin on each side leaves one full indicator width between
			// neighbouring dots.
			lp.leftMargin = indicatorWidth / 2;
			lp.rightMargin = indicatorWidth / 2;
			this.indicatorLayout.addView(indicatorView, lp);
			// The initial highlight matches the page the pager starts on.
			indicatorView.setSelected((i == item));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.pager = (NestViewPager) findViewById(R.id.pager);
		this.pager.setLoopEnabled(true);
		this.indicatorLayout = (LinearLayout) findViewById(R.id.layout);
		this.resizeToScreenWidth();
		// resizeToScreenWidth only mutates the params, so assigning them back here is what applies
		// the new size.
		this.pager.setLayoutParams(this.pager.getLayoutParams());
		this.pager.setPageChangeListener(this);
	}

	public final void resizeToScreenWidth() {
		final Context context = getContext();
		final ViewGroup.LayoutParams lp = this.pager.getLayoutParams();
		final int w = context.getResources().getDisplayMetrics().widthPixels;
		lp.width = w;
		// For a 1080 px wide screen this gives a height of 405 px.
		lp.height = (int) (w * 0.375F);
	}

	public final void collapsePager() {
		final Context context = getContext();
		final ViewGroup.LayoutParams lp = this.pager.getLayoutParams();
		final int w = context.getResources().getDisplayMetrics().widthPixels;
		lp.width = w;
		// The height becomes zero, so the pager takes no vertical space while keeping the screen
		// width.
		lp.height = (int) (w * 0.0F);
		this.pager.setLayoutParams(lp);
	}

	@Override
	public final void onPageScrollStateChanged(final int position) {
	}

	@Override
	public final void onPageSelected(final int position) {
		final LinearLayout ll = this.indicatorLayout;
		final int childCount = ll.getChildCount();
		if (childCount == 0) {
			return;
		}
		// Positions are virtual: 1073741825 with 5 dots selects dot 0.
		final int index = position % childCount;
		for (int i = 0; i < childCount; i++) {
			ll.getChildAt(i).setSelected((i == index));
		}
	}

	public final void setCurrentPosition(final int currentPosition) {
		this.currentPosition = currentPosition;
	}
	public final int getPageCount() {
		return this.pager.getCurrentIndex() + 1;
	}
}
