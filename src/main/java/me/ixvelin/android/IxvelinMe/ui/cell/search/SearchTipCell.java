/*
 * Row that shows one search tip in its title view, which is found once inflation finishes; setTip
 * before that point hits a null titleView.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;

public class SearchTipCell extends LinearLayout {

	private TextView titleView;

	public SearchTipCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setTip(String text) {
		titleView.setText(text);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		titleView = (TextView) findViewById(R.id.title);
	}
}
