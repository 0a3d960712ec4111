/*
 * Binds one hot-search entry, held as a JSON object, to a row that shows its name and a 1-based
 * rank badge, tinted and fading for the top ten.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class HotSearchCell extends LinearLayout implements Cell {

	private TextView titleView;
	private TextView countView;

	public HotSearchCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(int position, CellData data) {
		// The cast fails unless the cell data holds a JSONObject; a missing name yields an empty
		// string.
		JSONObject json = (JSONObject) data.data;
		String name = json.optString("name");
		this.titleView.setText(name);

		// position + 1 is added before the concatenation, so position 0 shows 1 and position 9
		// shows 10.
		countView.setText(position + 1 + "");
		if (position > 9) {

			countView.setTextColor(getResources().getColor(R.color.text_color_dark));
			countView.setBackgroundColor(Color.TRANSPARENT);

		} else {
			countView.setTextColor(getResources().getColor(R.color.text_white));

			// the badge fades out with the rank
			int alpha = 255 - position * 255 / 10;
			// Integer division drops the alpha by about 25 per rank: position 0 gives 255, 1 gives
			// 230, and 9 gives 26.
			int color = Color.argb(alpha, 0xbf, 0x0b, 0x22);

			countView.setBackgroundColor(color);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		titleView = (TextView) findViewById(R.id.title);
		countView = (TextView) findViewById(R.id.count);
	}
}
