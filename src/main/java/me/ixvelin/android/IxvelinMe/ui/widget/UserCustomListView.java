/*
 * A ListView that adds top padding to a trailing LoadMoreCell row so that a short list reaches a
 * target height, and removes that padding once the rows fill the list. Each layoutChildren pass
 * runs the normal layout first. It sets needResize when the adapter's item count changes, then
 * calls reSzie, which sums the child heights and either pads the remembered cell in mLast or
 * resets it. Listeners passed to setOnScrollListener are only collected; the framework listener is
 * mCallBack, set once in the constructor. fillGap calls ListView's private fill and correct
 * methods through reflection handles kept in static fields.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.framework.log.Logger;

public class UserCustomListView extends ListView {

	/**
	 * When position 0 is visible and the first child's top is greater than this value, isNotFirst
	 * returns false.
	 */
	public int mMax1stOffset;

	/**
	 * The LoadMoreCell whose top padding reSzie last set or checked; later passes reset its
	 * padding through this reference.
	 */
	View mLast;
	/**
	 * Lower bound on the height the rows must fill; reSzie uses the larger of this and the list's
	 * measured height.
	 */
	public int mMaxHeight;
	private int mRealHeight;

	static Field groupFlagsField;
	/**
	 * Looked up on the first fillGap call and then reused by every instance.
	 */
	static Method fillDown, fillUp, correctTooHigh, correctTooLow;

	/**
	 * With needResize set, it resets mLast's padding when the last row already runs past the list
	 * or there are more than 6 items, and otherwise pads the last LoadMoreCell to close the gap.
	 * With needResize clear, it sets any remembered padding back to zero.
	 */
	public void reSzie() {
		int count = getChildCount();
		if (needResize) {
			int measureHeight = 0;
			for (int i = 0; i < count; i++) {
				measureHeight += getChildAt(i).getMeasuredHeight();
			}
			View child = getChildAt(count - 1);
			int max = Math.max(getMeasuredHeight(), mMaxHeight);
			// An ordinary last row reaching past the list bottom, while the first row is not
			// pushed below mMax1stOffset, means the content already fills the list.
			if (child != null && isNotFirst() && !(child instanceof LoadMoreCell)
					&& child.getBottom() > getBottom()) {
				if (mLast != null) {
					Logger.log("UPL", ">2>>");
					mLast.setPadding(0, 0, 0, 0);
				}
				needResize = false;
			}
			// A null adapter throws here; the exception is printed and the padding step below
			// still runs.
			try {
				if (getAdapter().getCount() > 6) {
					if (mLast != null) {
						mLast.setPadding(0, 0, 0, 0);
						needResize = false;
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (measureHeight != max && (child instanceof LoadMoreCell)) {
				// Measured heights already include the cell's current padding, so it is added
				// back: a target of 800, rows totalling 600 and a current padding of 50 give 800 -
				// 600 + 50 = 250.
				int padding = Math.max(0,
						max - measureHeight + child.getPaddingTop());
				mLast = child;
				Logger.log("UPL", hashCode() + ">xxx>>" + padding);

				child.setPadding(0, padding, 0, 0);
				// The new layout pass calls reSzie again, and needResize stays set until the
				// computed padding reaches 0.
				requestLayout();
				if (padding == 0) {
					needResize = false;
				}
			}
			return;
		} else if (mLast == null) {
			// With count 0 this asks for index -1, which yields null, so the method returns.
			View child = getChildAt(count - 1);
			if (child instanceof LoadMoreCell) {
				mLast = child;
				if (mLast.getPaddingTop() == 0) {
					return;
				}
				Logger.log("UPL", ">1>>");
			} else {
				return;
			}
		}
		// Reached only when needResize is clear; it sets the remembered cell's padding back to
		// zero.
		mLast.setPadding(0, 0, 0, 0);
	}

	public UserCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The override below only stores listeners, so mCallBack, passed straight to ListView
		// here, is the listener the framework calls.
		setSuperScroll(mCallBack);
		setSelected(true);
	}

	/**
	 * Set when the item count changes and by resizeList; cleared once the padding has settled.
	 */
	boolean needResize = true;

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListeners.add(l);
	}

	List scrollListeners = new ArrayList();
	private int mLastCount = 0;
	private ListAdapter mAdapter;
	private final DataChangeObserver mObserver = new DataChangeObserver(this);

	void setSuperScroll(OnScrollListener l) {
		super.setOnScrollListener(l);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first so that the observer follows only the current one.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		super.setAdapter(adapter);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
	}

	/**
	 * Adds rows after the last child (down) or before the first child (up) through ListView's
	 * private fillDown or fillUp, then corrects the edge using the new child count. Any failure is
	 * printed and leaves the rows as they were.
	 */
	void fillGap(boolean down) {
		try {
			if (null == groupFlagsField) {
				groupFlagsField = ViewGroup.class
						.getDeclaredField("mGroupFlags");
				groupFlagsField.setAccessible(true);
			}
			int groupFlags = (Integer) groupFlagsField.get(this);
			int dividerHeight = getDividerHeight();
			int first = getFirstVisiblePosition();
			if (null == fillDown) {
				fillDown = ListView.class.getDeclaredMethod("fillDown",
						int.class, int.class);
				fillDown.setAccessible(true);
			}
			if (null == fillUp) {
				fillUp = ListView.class.getDeclaredMethod("fillUp", int.class,
						int.class);
				fillUp.setAccessible(true);
			}
			if (null == correctTooHigh) {
				correctTooHigh = ListView.class.getDeclaredMethod(
						"correctTooHigh", int.class);
				correctTooHigh.setAccessible(true);
			}
			if (null == correctTooLow) {
				correctTooLow = ListView.class.getDeclaredMethod(
						"correctTooLow", int.class);
				correctTooLow.setAccessible(true);
			}
			int count = getChildCount();
			// 0x22: ViewGroup's clip-to-padding and padding-not-null flags
			if (down) {
				int paddingTop = ((groupFlags & 0x22) == 0x22) ? getListPaddingTop()
						: 0;
				// Filling starts below the last child plus the divider, so a bottom of 400 and a
				// divider of 2 start at 402; with no children it starts at the top padding.
				int startOffset = count > 0 ? getChildAt(count - 1).getBottom()
						+ dividerHeight : paddingTop;

				fillDown.invoke(this, (first + count), startOffset);
				correctTooHigh.invoke(this, getChildCount());
			} else {
				int paddingBottom = ((groupFlags & 0x22) == 0x22) ? getListPaddingBottom()
						: 0;
				int startOffset = count > 0 ? getChildAt(0).getTop()
						- dividerHeight : getHeight() - paddingBottom;
				fillUp.invoke(this, (first - 1), startOffset);
				correctTooLow.invoke(this, getChildCount());
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true unless position 0 is visible and its top lies below mMax1stOffset; an exception
	 * while checking also yields true.
	 */
	boolean isNotFirst() {
		boolean flag = true;
		try {
			if (getFirstVisiblePosition() == 0
					&& getChildAt(0).getTop() > mMax1stOffset) {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	ScrollCallback mCallBack = new ScrollCallback(
			this);

	@Override
	protected void layoutChildren() {
		try {
			// If the base layout fails, the pass ends without resizing.
			super.layoutChildren();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (getAdapter() != null) {
			int count = getAdapter().getCount();
			// Adding or removing items restarts the padding calculation.
			if (count != mLastCount) {
				needResize = true;
			}
			mLastCount = count;
		}
		try {
			reSzie();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the height, then runs layout and resizing at once instead of waiting for the next
	 * layout pass.
	 */
	public void relayout(int height) {
		mRealHeight = height;
		layoutChildren();
	}

	private void setHeight() {
	}

	public void setRealHeight(int mRealHeight) {
		this.mRealHeight = mRealHeight;
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	public void setmMax1stOffset(int mMax1stOffset) {
		this.mMax1stOffset = mMax1stOffset;
	}

	public void setmMaxHeight(int mMaxHeight) {
		this.mMaxHeight = mMaxHeight;
		Logger.print("GA", ">>" + mMaxHeight);
	}

}
