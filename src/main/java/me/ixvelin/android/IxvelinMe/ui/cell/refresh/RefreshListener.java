package me.ixvelin.android.IxvelinMe.ui.cell.refresh;

/** Hears the refresh header being pulled (offset) and its height change. */
public interface RefreshListener {

	void scrollPager(float offset);

	void scrollPagerBy(int height);
}
