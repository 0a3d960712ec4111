package me.ixvelin.android.IxvelinMe.ui.view.search;

/** The tips shown under the search input of the results while typing. */
final class ResultAdapter extends TipsAdapter {

	ResultAdapter(SearchResultView view) {
		super(view);
	}
}
