/*
 * Applies a favourite change only when its type is "album" and its id matches the header's
 * subject. It stores the new fav object in the subject, so later reads of the subject see it, then
 * sets the button from faved and the count from num.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.list;

import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.event.MessageListener;

import org.json.JSONObject;

/** A favourite of the header's album went through: its button shows the new state. */
final class FavStateListener implements MessageListener {
	private final ImageListHeader header;

	FavStateListener(ImageListHeader header) {
		this.header = header;
	}

	@Override
	public void onMessage(Object value, Object source) {
		if (!(value instanceof JSONObject) || header.subject == null) {
			return;
		}
		JSONObject changed = (JSONObject) value;
		JSONObject fav = changed.optJSONObject("fav");
		if (fav == null || !"album".equals(changed.optString("type")) || !changed.optString("id").equals(header.subject.optString("id"))) {
			return;
		}
		try {
			header.subject.put("fav", fav);
		} catch (Exception e) {
			e.printStackTrace();
		}
		header.updateFavButton(fav.optBoolean("faved"));
		// A num of 0 or less, or a missing one, shows "没有"; 3 shows "3".
		int num = fav.optInt("num");
		((TextView) header.findViewById(R.id.count)).setText(num > 0 ? num + "" : "没有");
	}
}
