/*
 * Wraps a ListView and lets the user drag it past its last row. Once a mostly vertical upward move
 * starts with the list at the bottom, the layout takes the touch stream and scrolls itself by half
 * the finger travel. State 1 means below the trigger and 2 past it. State 3 means springing back
 * after a release past the trigger, a release that also starts the footer's loading and calls the
 * load listener. computeScroll returns the state to 1 when the spring-back ends.
 */
package me.ixvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

import me.ixvelin.framework.util.ViewUtil;
import me.ixvelin.framework.widget.cell.AbsFootLoadView;

public class TPMPullListLayout extends FrameLayout {
	private Scroller scroller;
	private boolean pulling = false;
	private int touchSlop;
	private ListView listView;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private int state = 1;
	private boolean preferVertical = true;
	private int triggerDistance;
	private AbsFootLoadView footView;
	private LoadListener loadListener;

	public TPMPullListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scroller = new Scroller(context);
		float scale = getResources().getDisplayMetrics().density;
		// 48 dp in pixels, e.g. 96 px at density 2.0; pulling farther than this arms the load.
		triggerDistance = (int)(scale * 48.0f);
		listView = ViewUtil.createListView(context);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	private void triggerFootLoad() {
		if (footView != null)
			footView.startLoading();
	}

	private boolean isAtBottom() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty())
			return false;
		int lastIndex = listView.getCount() - 1;
		int lastVisible = listView.getLastVisiblePosition();
		// Bottom counts when the last or second-to-last item is visible (with 10 rows, lastVisible
		// 8 or 9) and that child's bottom lines up exactly with the list's bottom.
		if (lastVisible >= lastIndex - 1) {
			int childIndex = lastVisible - listView.getFirstVisiblePosition();
			View lastView = listView.getChildAt(childIndex);
			if (lastView != null && lastView.getBottom() == listView.getBottom())
				return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Drives the spring-back started on release, moving to the scroller's current Y each frame
		// until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		} else if (state == 3) {
			state = 1;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		int action = ev.getAction() ;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = (downY = ev.getY());
			lastX = (this.downX = ev.getX());
			
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			// once pulling, keep intercepting without re-evaluating the move
			if (pulling)
				break;
			float y = ev.getY();
			float x = ev.getX();
			float deltaY = y - lastY;
			float deltaX = x - lastX;
			float absY = Math.abs(deltaY);
			// Needs travel past touchSlop and, while preferVertical is set, more vertical than
			// horizontal travel; only an upward move (deltaY at most -1) at the bottom starts a
			// pull.
			if ((absY > touchSlop) && ((!preferVertical || absY > Math.abs(deltaX)))) {
				if (deltaY <= -1.0f && isAtBottom()) {
					lastY = y;
					lastX = x;
					pulling = (intercept = true);
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			pulling = false;
			break;
		}
		if (pulling) {
			intercept = true;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (isAtBottom()
				&& (ev.getAction() != MotionEvent.ACTION_DOWN || ev.getEdgeFlags() == 0)
				&& this.state != 3 && this.state != 4) {
			switch (ev.getAction()) {
			default:
				break;
			case MotionEvent.ACTION_DOWN:
				if (!isAtBottom())
					break;
				this.lastY = (this.downY = ev.getY());
				this.lastX = (this.downX = ev.getX());
				handled = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!this.pulling)
					break;
				// Half the finger travel: moving up 20 px raises the content 10 px.
				scrollBy(0, (int) ((this.lastY - ev.getY()) / 2.0F));
				this.lastY = ev.getY();
				this.lastX = ev.getX();
				if (Math.abs(getScrollY()) > this.triggerDistance)
					this.state = 2;
				else
					this.state = 1;
				triggerFootLoad();
				handled = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (!this.pulling) {
					break;
				}
				this.pulling = false;
				if (this.state == 2) {
					// Animates scrollY back to 0 over 500 ms; state 3 blocks touches until
					// computeScroll sees the scroller finish.
					this.scroller.startScroll(0, getScrollY(), 0, 0 - getScrollY(), 500);
					this.state = 3;
					triggerFootLoad();
					if (this.loadListener != null) {
						this.loadListener.onLoad();
					}
				} else if (getScrollY() > 0)
					scrollTo(0, 0);

				postInvalidate();
				handled = true;
				break;
			}
		}

		return handled;
	}
}
