/*
 * Lays tag strings out in left-to-right rows that wrap at this view's inner width, and reports
 * taps by tag text. setTags rebuilds every row and stores each tag string on its view, so onClick
 * can pass that string to the listener.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.ixvelin.TopAndroid2.R;

public class TagCell extends LinearLayout implements View.OnClickListener {

	public TagCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TagClickListener tagListener;

	public void setTags(List<String> tags) {
		removeAllViews();

		int count = tags.size();

		// Uses the measured width, so setTags needs a completed measure; before that the width is
		// zero or negative and every tag starts its own row.
		int containerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		LinearLayout row = addRow();
		int rowWidth = 0;
		for (int i = 0; i < count; i++) {
			String tag = tags.get(i);
			View tagCell = View.inflate(getContext(), R.layout.edit_tag_cell, null);
			TextView textView = (TextView) tagCell.findViewById(R.id.title);
			textView.setText(tag);
			int w = MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED);
			int h = MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED);
			tagCell.measure(w, h);

			tagCell.setTag(tag);
			tagCell.setOnClickListener(this);

			int width = tagCell.getMeasuredWidth();
			// A tag that would overflow starts a new row; for example, an inner width of 300 with
			// tags 120, 120 and 100 gives rows of 240 and 100. A first tag wider than the row
			// leaves an empty first row.
			if (rowWidth + width > containerWidth) {
				row = addRow();
				rowWidth = 0;
			}
			rowWidth += width;
			row.addView(tagCell);
		}
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row);
		return row;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (tagListener != null) {
			tagListener.onTagClick(tag);
		}

	}

	public void setTagListener(TagClickListener tagListener) {
		this.tagListener = tagListener;
	}

}
