/*
 * Helpers for the soft keyboard, touch hit-testing and view measuring; a null activity or view
 * makes the keyboard methods do nothing.
 */
package me.ixvelin.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

	public static void hideKeyboard(Activity activity) {
		if (activity != null) {
			// Uses the focused view's window token; with nothing focused, getCurrentFocus gives
			// null and the call returns without hiding.
			hideKeyboard(activity, activity.getCurrentFocus());
		}
	}

	public static void hideKeyboard(Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static boolean isTouchInside(MotionEvent event, View view) {
		if (view == null) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = event.getRawX();
		float y = event.getRawY();
		// Compares raw screen coordinates with the view's on-screen box, edges included; a view at
		// (10, 20) sized 100×50 accepts x 10–110 and y 20–70.
		return x >= location[0] && x <= location[0] + view.getWidth() && y >= location[1] && y <= location[1] + view.getHeight();
	}

	public static void measure(View view) {
		int width = view.getResources().getDisplayMetrics().widthPixels;
		// Width is fixed at the screen's pixel width while height is unconstrained, so the
		// measured height fits content laid out at full screen width.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}
}
