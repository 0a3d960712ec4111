/*
 * A progress bar subclass for the ad video view that swaps in the library's own spinner drawable
 * when built from code; the other constructors pass straight to ProgressBar.
 */
package com.obrobex.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AdVideoViewProgressBar extends ProgressBar {

    public AdVideoViewProgressBar(Context context) {
        super(context);
        // Only this code-built constructor sets the indeterminate drawable; the inflated
        // constructors keep whatever the XML attributes or theme supply.
        setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
    }

    public AdVideoViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoViewProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    public AdVideoViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
