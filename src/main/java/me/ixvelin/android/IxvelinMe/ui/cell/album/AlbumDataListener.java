/*
 * Takes a JSON event and acts only when it carries a "fav" object for an album whose id matches
 * the header's subject. It then stores that fav in the subject, updates the button state and sets
 * the count text.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.album;

import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.event.MessageListener;

import org.json.JSONObject;

/** The album was favourited or let go: the header's favourite button shows it. */
final class AlbumDataListener implements MessageListener {
	private final AlbumHeader header;

	AlbumDataListener(AlbumHeader header) {
		this.header = header;
	}

	@Override
	public void onMessage(Object value, Object source) {
		// Ignored until the header has a subject, and also for values that are not JSON.
		if (!(value instanceof JSONObject) || header.subjectJson == null) {
			return;
		}
		JSONObject json = (JSONObject) value;
		JSONObject fav = json.optJSONObject("fav");
		if (fav == null || !"album".equals(json.optString("type")) || !json.optString("id").equals(header.subjectJson.optString("id"))) {
			return;
		}
		try {
			header.subjectJson.put("fav", fav);
		} catch (Exception e) {
			e.printStackTrace();
		}
		header.updateFavState(fav.optBoolean("faved"));
		// A count of 0 or less shows "没有" instead of a number; for example, 3 shows "3".
		int num = fav.optInt("num");
		((TextView) header.findViewById(R.id.count)).setText(num > 0 ? num + "" : "没有");
	}
}
