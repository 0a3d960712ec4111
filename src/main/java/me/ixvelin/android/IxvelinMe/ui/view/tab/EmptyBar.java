/*
 * Bar with no content, created directly rather than inflated, so it only carries the shared bar
 * height.
 */
package me.ixvelin.android.IxvelinMe.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;

public class EmptyBar extends BaseBar {
	public EmptyBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyBar(Context context) {
		super(context);
	}

	public static EmptyBar create(Context context){
		return new EmptyBar(context);
	}
}
