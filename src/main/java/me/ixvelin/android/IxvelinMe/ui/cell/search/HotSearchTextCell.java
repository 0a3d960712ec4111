/*
 * Click handler for hot-search text items: the tag of the clicked view holds the search text. That
 * text goes to the listener only when the network is available; otherwise a no-network toast is
 * shown.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.util.NetworkUtil;

public class HotSearchTextCell extends LinearLayout implements View.OnClickListener {

	private SearchInputListener listener;

	public HotSearchTextCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {

		if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
			ToastUtil.showNoNetwork();

			return;
		}

		// The tag must be a String or null; any other type throws ClassCastException.
		String text = (String) v.getTag();

		if (listener != null) {
			listener.search(text);
		}

	}
}
