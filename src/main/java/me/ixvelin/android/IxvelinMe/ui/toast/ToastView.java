/*
 * Lays out a toast with a title and a subtitle by inflating the toast layout into this view;
 * setTitleAndSubtitle depends on onFinishInflate having already looked up both text views, or the
 * fields are still null.
 */
package me.ixvelin.android.IxvelinMe.ui.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.util.StringUtil;

public class ToastView extends RelativeLayout {
	private TextView titleView;
	private TextView subtitleView;

	public ToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.toast_layout, this);
	}

	public final void setTitleAndSubtitle(String title, String subtitle) {
		// An empty title gets GONE so it takes no space; the subtitle is set whatever it holds.
		if (StringUtil.isEmpty(title))
			titleView.setVisibility(GONE);
		else {
			titleView.setVisibility(VISIBLE);
			titleView.setText(title);
		}
		subtitleView.setText(subtitle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView)findViewById(R.id.title);
		subtitleView = (TextView)findViewById(R.id.subtitle);
	}
}
