/*
 * Fills a header area with one message_cell row per entry in the "item" array of the given JSON,
 * binding each row to its entry and index. The content container is found in onFinishInflate,
 * which must run before setItems.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageHeader extends LinearLayout {

	private LinearLayout contentLayout;

	public MessageHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setItems(JSONObject jsonObject) {
		try {
			// Clearing first keeps repeated calls from piling rows onto the previous ones.
			contentLayout.removeAllViews();

			// A missing "item" array throws on length(); the catch below prints it and leaves the
			// content empty.
			JSONArray itemArray = jsonObject.optJSONArray("item");
			int itemCount = itemArray.length();
			for (int j = 0; j < itemCount; ++j) {
				// The message_cell layout's root must be a MessageCell, or the cast throws and
				// stops adding rows.
				MessageCell messageCell = (MessageCell) View.inflate(
						getContext(), R.layout.message_cell, null);

				contentLayout.addView(messageCell);

				CellData cellData = new CellData();
				cellData.index = j;
				cellData.data = itemArray.optJSONObject(j);

				messageCell.bind(j, cellData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentLayout = (LinearLayout) findViewById(R.id.content);
	}

}
