package me.ixvelin.android.IxvelinMe.ui.cell.main;

/** Hears the home page's top tab. */
public interface OnTabSelectedListener {

	void onTabSelected(int index);
}
