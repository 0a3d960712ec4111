/*
 * Wraps a ListView in a frame that turns a downward drag at the list's top into a refresh and a
 * scroll to the last row into a load-more, and reports both to the ChildViewListener. The refresh
 * state is 1 while idle, 2 once half the drag passes the header's steps, and 3 from release until
 * finishRefresh. The load-more state goes 1, then 3 while loading, then back to 1 or to 4 through
 * finishLoadMore. The caller runs the actual loads and must call finishRefresh, finishLoadMore or
 * setNoMore when they end: no refresh starts while refresh is 3, and no load-more starts while
 * either state is 3. Header and footer are optional; without them, pulling and loading more are
 * off.
 */
package me.ixvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import me.ixvelin.framework.widget.cell.AbsLoadView;
import me.ixvelin.framework.widget.cell.ListLoadingEmptyView;

/**
 * A list that refreshes when pulled down past its header and loads more when scrolled to its footer.
 * States of the header and the footer: 1 normal, 2 ready, 3 loading, 4 nothing more.
 */
public class PullListLayout extends FrameLayout implements AbsListView.OnScrollListener {
	protected ListView listView;
	private AbsLoadView header;
	private AbsLoadView footer;
	private ListLoadingEmptyView emptyView;
	private ChildViewListener listener;
	private int refreshState = 1;
	private int loadMoreState = 1;
	private boolean noMore;
	/** The rows there were when the last load-more started: while they are the same, only the user starts the next. */
	private int moreFrom = -1;
	private boolean pulling;
	private float downY;
	private final int touchSlop;

	public PullListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Smallest downward drag, in pixels, that counts as a pull rather than a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		createListView();
		emptyView = new ListLoadingEmptyView(context);
		// The empty view is a non-selectable footer row of zero height. Adding a footer makes the
		// list's adapter a HeaderViewListAdapter, which getDataCount unwraps.
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		listView.addFooterView(emptyView, null, false);
		// Only a list that is not a CustomListView reports scrolls through setOnScrollListener; a
		// CustomListView is handed this layout as its pullListener instead.
		if (listView instanceof CustomListView) {
			((CustomListView) listView).pullListener = this;
		} else {
			listView.setOnScrollListener(this);
		}
	}

	protected void createListView() {
		listView = new CustomListView(getContext());
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public final ListView getListView() {
		return listView;
	}

	public final ListLoadingEmptyView getEmptyView() {
		return emptyView;
	}

	public final AbsLoadView getHeader() {
		return header;
	}

	public final void setHeader(AbsLoadView header) {
		this.header = header;
		header.moveTo(1);
	}

	public final void setFooter(AbsLoadView footer) {
		this.footer = footer;
		footer.moveTo(1);
	}

	public final void setListener(ChildViewListener listener) {
		this.listener = listener;
	}

	public final int getRefreshState() {
		return refreshState;
	}

	public final int getLoadMoreState() {
		return loadMoreState;
	}

	public final void resetStatus() {
		refreshState = 1;
		loadMoreState = 1;
	}

	/** Shows the header loading, as a refresh does; the caller starts the load. */
	public final void startRefresh() {
		// Clearing noMore and moreFrom lets load-more run again after the refresh. The header
		// stays open at its steps height while loading.
		refreshState = 3;
		noMore = false;
		moreFrom = -1;
		if (header != null) {
			header.moveTo(3);
			header.setChildHeight(header.getSteps());
		}
		// The empty view shows loading only when the list has no data rows and the empty view has
		// children to show.
		if (getDataCount() == 0 && emptyView.getChildCount() > 0) {
			emptyView.showLoading();
		}
	}

	public final void finishRefresh() {
		refreshState = 1;
		if (header != null) {
			header.moveTo(1);
			header.setChildHeight(header.getTargetHeight());
		}
		if (getDataCount() > 0 && emptyView.getChildCount() > 0) {
			emptyView.reset();
		}
	}

	public final void finishLoadMore() {
		// A noMore set by setNoMore turns the finished footer to state 4. onScroll then ignores
		// the list's end until startRefresh clears noMore.
		loadMoreState = noMore ? 4 : 1;
		if (footer != null) {
			footer.moveTo(loadMoreState);
		}
	}

	/** After a page with nothing in it: the footer says so and loads no more until the next refresh. */
	public final void setNoMore(boolean noMore) {
		this.noMore = noMore;
		finishLoadMore();
	}

	public final void setSelectionFromTop(int position, int top) {
		listView.setSelectionFromTop(position, top);
	}

	/** Rows of data in the list, headers and footers aside. */
	public final int getDataCount() {
		Adapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	protected void onPull(int offset) {
	}

	public void onOverScroll(int deltaX, int deltaY) {
	}

	private boolean isAtTop() {
		if (listView.getChildCount() == 0) {
			return true;
		}
		// The list is at its top only when row 0 is the first visible row and its top edge has not
		// scrolled above the top padding; an empty list counts as at the top.
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// There is no pull without an enabled header or while a refresh is loading. Once pulling
		// is true, returning it takes the rest of the gesture away from the list.
		if (header == null || !header.isEnabled() || refreshState == 3) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move past the touch slop, with the list at its top, becomes a pull;
			// upward moves leave the list free to scroll.
			if (ev.getY() - downY > touchSlop && isAtTop()) {
				pulling = true;
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// The header grows by half the drag, which is clamped at zero for upward moves. For
		// example, down at y 50 and a move to 600 gives a distance of 550, so the header grows by
		// 275, and the state is 2 when 275 exceeds the header's steps.
		int distance = (int) Math.max(0, ev.getY() - downY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.setChildHeight(header.getTargetHeight() + distance / 2);
			header.onScroll(distance / 2);
			refreshState = distance / 2 > header.getSteps() ? 2 : 1;
			header.moveTo(refreshState);
			// Subclasses see the pull as a negative offset of half the drag; both hooks do nothing
			// here.
			onPull(-distance / 2);
			onOverScroll(0, -distance / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			onPull(0);
			// If released past the threshold, the header shows loading and the listener is asked
			// to refresh. Otherwise the header animates back to its target height and returns to
			// normal.
			if (refreshState == 2) {
				startRefresh();
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				header.animateToTarget();
				header.moveTo(1);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Returns early when load-more cannot run: no enabled footer or listener, nothing more to
		// load, a load or refresh in flight, or a row count unchanged since the last load-more
		// began. The last case keeps one page end from firing twice.
		if (footer == null || !footer.isEnabled() || listener == null || noMore || loadMoreState == 3 || refreshState == 3 || getDataCount() == moreFrom) {
			return;
		}
		// Fires when there is data and the last row, footers included, is visible. moreFrom
		// records the row count, so another load-more needs new rows or a fresh touch scroll.
		if (getDataCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			moreFrom = getDataCount();
			loadMoreState = 3;
			footer.moveTo(3);
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A new finger scroll clears moreFrom and checks again, so the user can retry a load-more
		// that added no rows.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			moreFrom = -1;
			onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
		}
	}
}
