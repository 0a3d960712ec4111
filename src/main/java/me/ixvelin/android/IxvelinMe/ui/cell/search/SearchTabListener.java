package me.ixvelin.android.IxvelinMe.ui.cell.search;

/** Hears the search result tabs (images, albums, members, tags). */
public interface SearchTabListener {

	void onTabSelected(int index);
}
