/*
 * Pull-to-refresh header cell driven by its base class: moveTo maps step codes 1 to 4 to a caption
 * and shows the spinner only for 3, and setChildHeight resizes the layout height of the single
 * root child. Factories inflate a layout, set steps and top padding from resource dimensions, then
 * collapse the root to height 0 through setTargetHeight. An optional RefreshListener receives the
 * distance on each onScroll and the new height on every setChildHeight, so another view can follow
 * the pull.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.widget.LoadingView;
import me.ixvelin.framework.widget.cell.AbsLoadView;

public class RefreshCell extends AbsLoadView {

	private LoadingView loadingView;
	private TextView titleView;
	private RefreshListener listener;

	public RefreshCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Top padding covers both bars, for example 48 px plus 50 px gives 98 px, while steps is only
	 * the title bar height.
	 */
	public static RefreshCell createTabbed(Context context) {
		int topBar = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		int tabBar = context.getResources().getDimensionPixelSize(R.dimen.main_tab_height);
		int totalBar = topBar + tabBar;
		RefreshCell c = (RefreshCell) View.inflate(context, R.layout.refresh_cell, null);
		c.steps = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		c.setPadding(0, totalBar, 0, 0);
		// Collapses the root to 0; setChildHeight would also report this to a listener, but none
		// can be set yet.
		c.setTargetHeight(0);
		return c;
	}

	/**
	 * Like createTabbed, but the padding covers only the title bar.
	 */
	public static RefreshCell createTitled(Context context) {
		RefreshCell c = (RefreshCell) View.inflate(context, R.layout.refresh_cell, null);
		int topBar = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		c.steps = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		c.setPadding(0, topBar, 0, 0);
		c.setTargetHeight(0);
		return c;
	}

	/**
	 * Same as createTitled, but it inflates the album layout.
	 */
	public static RefreshCell createAlbum(Context context) {
		RefreshCell c = (RefreshCell) View.inflate(context, R.layout.refresh_cell_album, null);
		int topBar = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		c.steps = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		c.setPadding(0, topBar, 0, 0);
		c.setTargetHeight(0);
		return c;
	}
	
	/**
	 * Padding moves from the cell onto its root child, and steps doubles the title bar height, for
	 * example 96 px for a 48 px bar.
	 */
	public static RefreshCell createOffset(Context context) {
		RefreshCell c = (RefreshCell) View.inflate(context, R.layout.refresh_cell, null);
		int topBar = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		c.steps = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height)*2;
		c.setPadding(0, 0, 0, 0);
		c.getChildAt(0).setPadding(0, topBar, 0, 0);
		c.setTargetHeight(0);
		return c;
	}

	@Override
	public final void onScroll(float distance) {
		super.onScroll(distance);
		
		final int alphaValue = 255;
		
		int alpha = (int) Math.min((Math.abs(distance)/steps)*alphaValue, alphaValue);
		
		alpha = Color.argb(alpha, 0, 0, 0);
		
		// The listener gets the raw distance with its sign kept.
		if(listener!=null) listener.scrollPager(distance);
	}
	
	/**
	 * Top padding is half the screen width. steps is the parallax_bottom_left fraction taken of
	 * the width, because both base and parent base are the width, then truncated; a 50% fraction
	 * on a 1080 px screen would give 540.
	 */
	public static RefreshCell createParallax(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int sc = metrics.widthPixels;
		
		int topBar = sc/2;
		
		RefreshCell c = (RefreshCell) View.inflate(context, R.layout.refresh_cell, null);
		
		float f = context.getResources().getFraction(R.fraction.parallax_bottom_left, sc, sc);
		c.steps = (int)f;
		
		c.setPadding(0, topBar, 0, 0);
		c.setTargetHeight(0);
		return c;
	}

	@Override
	public final void moveTo(int visibleSteps) {
		// Codes other than 1 to 4 change nothing.
		switch (visibleSteps) {
		case 1:
			titleView.setText(getResources().getString(R.string.pullrefresh_normal));
			loadingView.hide();
			break;
		case 2:
			titleView.setText(getResources().getString(R.string.pullrefresh_ready));
			loadingView.hide();
			break;
		case 3:
			titleView.setText(getResources().getString(R.string.pullrefresh_loading));
			loadingView.show();
			break;
		case 4:
			titleView.setText(getResources().getString(R.string.pullrefresh_nothing));
			loadingView.hide();
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void setUpdateTime(String time) {
		// Shows the normal caption, two spaces, then the time; a later moveTo overwrites it.
		titleView.setText(getResources().getString(R.string.pullrefresh_normal) + "  " + time);
	}

	/** Over the detail's image: light text. */
	public final void useParallaxStyle() {
		titleView.setTextColor(Color.WHITE);
	}

	public final void setListener(RefreshListener listener){
		this.listener = listener;
		
	}

	@Override
	public final int getChildHeight() {
		// Returns the requested layout height, not the measured one, so before setChildHeight it
		// may be a negative constant such as MATCH_PARENT.
		return getChildAt(0).getLayoutParams().height;
	}

	@Override
	public final void setChildHeight(int height) {
		View c = getChildAt(0);
		ViewGroup.LayoutParams lp = c.getLayoutParams();
		lp.height = height;
		// Reassigning the params makes the child lay out again with the new height.
		c.setLayoutParams(lp);

		// The listener receives the new absolute height.
		if(listener!=null) listener.scrollPagerBy(height);
	}

	@Override
	public final void setTargetHeight(int height) {
		// The base class records the target first, then the child is resized at once.
		super.setTargetHeight(height);

		setChildHeight(height);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		titleView = (TextView) findViewById(R.id.title);
		loadingView = (LoadingView) findViewById(R.id.loading);
	}
}
