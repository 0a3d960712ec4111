package me.ixvelin.android.IxvelinMe.ui.view.main;

import java.util.List;

import org.json.JSONObject;

/** Turns the member groups into the list's rows, keeping the members' follow states. */
final class MemberParseTask {
	private final MemberView view;

	MemberParseTask(MemberView view) {
		this.view = view;
	}

	/**
	 * A null parse leaves the rows as they were. The pull refresh ends in every case.
	 */
	final void start(JSONObject json) {
		List cells = MemberView.parseMembers(json, true);
		if (cells != null) {
			view.adapter.setItems(cells);
		}
		view.pullListLayout.finishRefresh();
	}
}
