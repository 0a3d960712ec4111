/*
 * While consumeTouch is set, every touch event is intercepted from the children and also consumed;
 * otherwise FrameLayout handles touches normally.
 */
package me.ixvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** 
 * consumeTouch 为 true 时拦截并消费所有触摸事件
 */
public class TMPFrameLayout extends FrameLayout {
	private boolean consumeTouch = false;

	public TMPFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clears the block so touches reach the children and FrameLayout again.
	 */
	public final void unblock() {
		consumeTouch = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (consumeTouch)
			return true;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (consumeTouch)
			return true;
		return super.onTouchEvent(event);
	}
}
