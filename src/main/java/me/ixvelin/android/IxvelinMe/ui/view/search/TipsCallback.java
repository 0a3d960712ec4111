package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

/** The tips for the words typed: shown under the search input, hidden when there are none. */
final class TipsCallback implements ResponseCallback {
	private final SearchView view;

	TipsCallback(SearchView view) {
		this.view = view;
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONArray items = json.optJSONArray("item");
		List<CellData> tips = new ArrayList<CellData>();
		for (int i = 0; items != null && i < items.length(); i++) {
			CellData data = new CellData();
			data.index = i;
			data.data = items.optJSONObject(i);
			tips.add(data);
		}
		view.tipsAdapter.setItems(tips);
		view.tipsContainer.setVisibility(tips.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onFailure(int code, String message) {
		view.tipsContainer.setVisibility(View.GONE);
	}
}
