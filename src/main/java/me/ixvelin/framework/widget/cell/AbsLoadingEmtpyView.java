/*
 * LinearLayout base for loading, empty and error states; each hook does nothing here, so
 * subclasses override only the states they show.
 */
package me.ixvelin.framework.widget.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AbsLoadingEmtpyView extends LinearLayout
{
	public AbsLoadingEmtpyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void reset()
	{
	}

	public void showEmpty(String... messages)
	{
	}

	public void showError(String... messages)
	{
	}

	public void showLoading(String... messages)
	{
	}
}
