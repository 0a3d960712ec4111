/*
 * Rebuilds its children from a JSON array: a section view, one UserHomeCell per entry, then
 * another section view.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import me.ixvelin.TopAndroid2.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHomeHeader extends LinearLayout {

	public UserHomeHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void bindCells(JSONArray list) {
		// Clearing first makes repeated calls replace the cells instead of appending; an empty
		// array leaves just the two section views.
		removeAllViews();
		addView(View.inflate(getContext(), R.layout.view_section, null));
		final int size = list.length();
		for (int i = 0; i < size; i++) {
			final JSONObject data = list.optJSONObject(i);
			final UserHomeCell cell = (UserHomeCell) View.inflate(
					getContext(), R.layout.user_home_cell, null);
			// A non-object entry gives null from optJSONObject, which makes bind throw.
			cell.bind(data);
			addView(cell);
		}
		addView(View.inflate(getContext(), R.layout.view_section, null));
	}

}
