/*
 * Compound settings row that inflates its own layout into itself. The title is set once, at
 * construction, from the styled XML attribute. Afterwards callers can change only the subtitle.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;

public class SettingCell extends LinearLayout {
	private TextView titleView;
	private TextView subtitleView;
	public SettingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.setting_cell, this);
		titleView=(TextView) findViewById(R.id.title);
		subtitleView=(TextView) findViewById(R.id.subtitle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.settingCell);
		// Index 0 is the first attribute of the settingCell styleable. The array is read before
		// recycle, because recycling hands it back for reuse.
		String title = a.getString(0);
		a.recycle();
		
		titleView.setText(title);
	}
	
	public final void setSubtitle(String txt){
		subtitleView.setText(txt);
	}

}
