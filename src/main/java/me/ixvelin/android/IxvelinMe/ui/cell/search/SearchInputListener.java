package me.ixvelin.android.IxvelinMe.ui.cell.search;

/** Hears the search input: a search, or typing that wants tips. */
public interface SearchInputListener {

	void search(String query);

	void fetchTips(String query);
}
