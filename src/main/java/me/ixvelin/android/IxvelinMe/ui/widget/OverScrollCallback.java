package me.ixvelin.android.IxvelinMe.ui.widget;

/** Hears the list scrolled past its top or end: true when it took the scroll itself. */
interface OverScrollCallback {

	boolean onOverScroll(int deltaY, boolean touching);
}
