/*
 * A FrameLayout that records two values when it is built: the platform's scaled paging touch slop,
 * and a drag threshold of 16 dp converted to pixels.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class NestFrameLayout extends FrameLayout{

    private int pagingTouchSlop;

    private float dragThreshold;

    public NestFrameLayout(Context context) {
        super(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        pagingTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    private boolean dragging =false;

    {
        // This initializer runs right after the super call, before the constructor body. With
        // density 2.0 the threshold is 32 px.
        dragThreshold = 16* getResources().getDisplayMetrics().density;
    }


}
