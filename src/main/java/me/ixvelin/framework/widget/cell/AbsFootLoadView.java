/*
 * Base RelativeLayout for a footer view whose subclasses define how loading begins through
 * startLoading.
 */
package me.ixvelin.framework.widget.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbsFootLoadView extends RelativeLayout
{
	public AbsFootLoadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public abstract void startLoading();
}
