/*
 * Shows a title and subtitle taken from a string array. The child views are looked up in
 * onFinishInflate, so inflation must finish before bind is called.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

public class CategoryTitleCell extends LinearLayout implements Cell {

	private TextView title;
	private TextView subtitle;
	private View line;

	public CategoryTitleCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(final int position, final CellData cellData) {
		// The data must be a String[] with at least two entries, first the title and then the
		// subtitle; a shorter array throws ArrayIndexOutOfBoundsException.
		final String[] titles = (String[]) cellData.data;
		this.title.setText(titles[0]);
		this.subtitle.setText(titles[1]);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// findViewById returns null if the inflated layout lacks the id, and bind would then fail.
		this.title = (TextView) this.findViewById(R.id.title);
		this.subtitle = (TextView) this.findViewById(R.id.subtitle);
		this.line = this.findViewById(R.id.line);
	}

}
