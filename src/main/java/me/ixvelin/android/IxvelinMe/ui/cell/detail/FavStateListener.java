package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

/** The image shown was favoured or unfavoured (EventBus 6, {id, type, fav}): the cell shows its new state and count. */
final class FavStateListener implements MessageListener {
	private final UserInfoCell cell;

	FavStateListener(UserInfoCell cell) {
		this.cell = cell;
	}

	@Override
	public void onMessage(Object value, Object source) {
		JSONObject changed = (JSONObject) value;
		JSONObject item = cell.itemJson;
		JSONObject fav = changed.optJSONObject("fav");
		// Only an item event whose id matches the cell's item is taken. The fav is stored on the
		// item and the cell is bound again at index 0.
		if (item == null || fav == null || !"item".equals(changed.optString("type"))
				|| !item.optString("id").equals(changed.optString("id"))) {
			return;
		}
		try {
			item.put("fav", fav);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CellData data = new CellData();
		data.data = item;
		cell.bind(0, data);
	}
}
