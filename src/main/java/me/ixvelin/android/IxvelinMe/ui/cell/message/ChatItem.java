package me.ixvelin.android.IxvelinMe.ui.cell.message;

import org.json.JSONObject;

/** A chat row showing a side of the conversation: told whose picture it shows. */
public interface ChatItem {

	void setUser(JSONObject js);
}
