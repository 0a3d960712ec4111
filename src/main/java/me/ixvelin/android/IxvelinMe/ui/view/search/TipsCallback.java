/*
 * Turns a tips answer's item array into adapter rows and shows the container only when there is at
 * least one tip; a failure hides it. The SearchView constructor takes that view's adapter and
 * container, while subclasses pass their own.
 */
package me.ixvelin.android.IxvelinMe.ui.view.search;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

/** The tips for the words typed: shown under the search input, hidden when there are none. */
class TipsCallback implements ResponseCallback {
	private final TipsAdapter adapter;
	private final View container;

	TipsCallback(SearchView view) {
		this(view.tipsAdapter, view.tipsContainer);
	}

	TipsCallback(TipsAdapter adapter, View container) {
		this.adapter = adapter;
		this.container = container;
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONArray items = json.optJSONArray("item");
		List<CellData> tips = new ArrayList<CellData>();
		for (int i = 0; items != null && i < items.length(); i++) {
			CellData data = new CellData();
			// index follows the array position; a non-object entry still gets a row, with null
			// data.
			data.index = i;
			data.data = items.optJSONObject(i);
			tips.add(data);
		}
		adapter.setItems(tips);
		// An answer without item empties the adapter and hides the container.
		container.setVisibility(tips.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onFailure(int code, String message) {
		// On failure the rows stay as they were; only the container is hidden.
		container.setVisibility(View.GONE);
	}
}
