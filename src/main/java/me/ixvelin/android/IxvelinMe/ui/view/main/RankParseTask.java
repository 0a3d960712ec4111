package me.ixvelin.android.IxvelinMe.ui.view.main;

import java.util.List;

import org.json.JSONObject;

/** Turns the charts into the rank list's rows, keeping the users' follow states. */
final class RankParseTask {
	private final RankView view;

	RankParseTask(RankView view) {
		this.view = view;
	}

	/**
	 * A null parse keeps the old rows. The refresh is finished either way.
	 */
	final void start(JSONObject json) {
		List cells = RankView.parseCharts(json, true);
		if (cells != null) {
			view.adapter.setItems(cells);
		}
		view.pullListLayout.finishRefresh();
	}
}
