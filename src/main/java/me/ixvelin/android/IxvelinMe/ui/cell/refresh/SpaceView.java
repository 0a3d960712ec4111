/*
 * A plain View with no behavior of its own, exposing the three standard constructors so it can be
 * created in code or inflated from XML, with or without a default style.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SpaceView extends View {

	public SpaceView(Context context) {
		super(context);
	}

	public SpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
