/*
 * Base layout shared by the tab bars; reads the bar height once at construction and exposes it to
 * subclasses and callers.
 */
package me.ixvelin.android.IxvelinMe.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.ixvelin.TopAndroid2.R;

public class BaseBar extends LinearLayout{
	/**
	 * Field initializers run after the super constructor, so getContext() is already set here; the
	 * dimension value is in pixels.
	 */
	private int tabBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.tabbar_height);
	public BaseBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseBar(Context context) {
		super(context);
	}

	public static void reset() {
	}

	public static void recycle() {
	}
	public final int getTabBarHeight(){
		return tabBarHeight;
	}
}
