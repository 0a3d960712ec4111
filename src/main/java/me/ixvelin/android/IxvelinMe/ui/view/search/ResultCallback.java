package me.ixvelin.android.IxvelinMe.ui.view.search;

/** The tips for the words typed on the results page: shown under its search input, hidden when there are none. */
final class ResultCallback extends TipsCallback {

	ResultCallback(SearchResultView view) {
		super(view.adapter, view.listContainer);
	}
}
