package me.ixvelin.android.IxvelinMe.ui.widget;

import android.view.MotionEvent;

/** Hears the touches of a list before the list handles them. */
interface TouchCallback {

	void onTouch(MotionEvent ev);
}
