/*
 * Shows a time separator row in the chat list, with its text taken from the cell data's string
 * form.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

public class ChatTimeCell extends LinearLayout implements Cell {
	
	private TextView title;

	public ChatTimeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(int position, CellData cellData) {
		// Any object in the cell data is shown through toString, so a null data value throws here.
		title.setText(cellData.data.toString());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) findViewById(R.id.title);
	}

}
