/*
 * A ProgressBar subclass that, when built in code, shows the package's progressbar drawable as its
 * indeterminate animation.
 */
package com.obrobex.videoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

class SwoAdViewProgressBar extends ProgressBar {
	
	protected SwoAdViewProgressBar(Context context) {
		super(context);
		// Only this constructor replaces the indeterminate drawable; bars inflated from layout XML
		// keep whatever their style and attributes supply.
		Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
		setIndeterminateDrawable(drawable);
	}

	/**
	 * The framework provides this four-argument ProgressBar constructor only from API level 21.
	 */
	protected SwoAdViewProgressBar(Context context, AttributeSet attrs,
			int defStyle,int defStyleRes) {
		super(context, attrs, defStyle,defStyleRes);
	}
	
	protected SwoAdViewProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected SwoAdViewProgressBar(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
	}
}
