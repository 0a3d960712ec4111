/*
 * A title row bound to a JSON object that shows its "txt" text. When tapped, it opens a member
 * list for the object's "next" URL, captioned with the shown title. onFinishInflate caches the
 * title view and registers the row as its own click listener. bind stores the JSON for later
 * clicks.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastHelper;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ViewParamFactory;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.ViewManager;
import me.ixvelin.framework.ui.view.param.ViewParam;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class MemberTitleCell extends LinearLayout implements View.OnClickListener, Cell {

	private TextView title;
	/**
	 * Holds the last bound object; it stays null until the first bind, and while null a click
	 * opens nothing.
	 */
	private JSONObject data;

	public MemberTitleCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(final int position, final CellData cellData) {

		final JSONObject data = (JSONObject) cellData.data;
		// optString yields an empty string when "txt" is absent, so the title shows blank instead
		// of throwing.
		this.title.setText(data.optString("txt"));
		this.data = data;
	}

	@Override
	public void onClick(final View v) {
		final Context context = BaseAndroidApplication.getInstance();
		// The network check runs before the null check, so an offline tap shows the error toast
		// even on an unbound row.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastHelper.toastOnError();
			return;
		}
		if (this.data != null) {
			final String url = this.data.optString("next");
			// The caption is read back from the TextView, so it is the "txt" value set in bind.
			ViewParam request = ViewParamFactory.createMemberListParam(url, this.title.getText().toString());
			ViewManager.getInstance().open(request);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.title = (TextView) this.findViewById(R.id.title);
		this.setOnClickListener(this);
	}

}
