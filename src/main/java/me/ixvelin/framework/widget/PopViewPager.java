/*
 * Blocks touches while a page-change scroll is still running, so a swipe cannot interrupt it. The
 * constructor grabs ViewPager's private mScroller by reflection, and both touch callbacks check it
 * first, deferring to ViewPager only once it reports the animation finished.
 */
package me.ixvelin.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class PopViewPager extends ViewPager {
    private Scroller scroller;
    private View firstView;
    private View secondView;

    public PopViewPager(Context context) {
        super(context);
        try {
            // If reflection fails, the stack trace is printed and scroller stays null.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            this.scroller = ((Scroller) field.get(this));
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setFirstView(View firstView) {
        this.firstView = firstView;
    }

    public final void setSecondView(View secondView) {
        this.secondView = secondView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here keeps the gesture from the child pages until the scroll settles.
        if (!this.scroller.isFinished())
            return true;
        if (this.scroller.computeScrollOffset()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            if (!this.scroller.isFinished())
                result = true;
            else if (this.scroller.computeScrollOffset())
                result = true;
            else {
                result = super.onTouchEvent(ev);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
