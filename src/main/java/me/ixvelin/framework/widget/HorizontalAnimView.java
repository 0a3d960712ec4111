/*
 * Hosts a full-size main view with a same-size side panel laid out just past its right edge. It
 * takes over the touch stream once a move is mostly horizontal and lands inside the side panel's
 * on-screen bounds. The child fields that onInterceptTouchEvent reads are set in onLayout, so a
 * layout pass must come first.
 */
package me.ixvelin.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalAnimView extends ViewGroup {
	private float lastX;
	private float lastY;
	private boolean intercepted;
	private ViewGroup sideView;
	private View mainView;

	public HorizontalAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			intercepted = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// Horizontal wins only when dx is more than 3.7 times dy: dx 40 with dy 10 passes, dx
			// 30 with dy 10 does not.
			if (dx > 0 && dx > dy * 3.7f) {
				View v = sideView;
				int rawX = (int) ev.getRawX();
				int rawY = (int) ev.getRawY();
				Rect rect = new Rect();
                int[] location = new int[2];

                v.getLocationOnScreen(location);
                v.getDrawingRect(rect);
                // The drawing rect is in local coordinates; moving it to the screen location lets
                // it be compared with the raw screen point.
                rect.offsetTo(location[0], location[1]);
                
                if (rect.contains(rawX, rawY)) {
                	intercepted = true;
					lastX = x;
                }
			}
			break;
		}
		return intercepted;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Needs at least two children, and the second must be a ViewGroup.
		mainView = getChildAt(0);
		sideView = (ViewGroup) getChildAt(1);
		mainView.layout(0, 0, r - l, b - t);
		sideView.layout(r - l, 0, 2 * (r - l), b - t);
	}
}
