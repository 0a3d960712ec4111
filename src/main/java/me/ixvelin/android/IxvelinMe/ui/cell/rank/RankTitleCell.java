/*
 * Shows a section heading in the ranking list and opens a full list page when tapped. bind stores
 * the JSON object and shows its "txt" field. onClick reads the "next" URL from that same object to
 * choose an items, albums or users page, so bind has to run before the first tap.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class RankTitleCell extends LinearLayout implements View.OnClickListener,
		Cell {

	private TextView titleView;
	private JSONObject titleData;

	public RankTitleCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(int index, CellData data) {
		JSONObject jo = (JSONObject) data.data;
		titleView.setText(jo.optString("txt"));
		titleData = jo;
	}

	/**
	 * The page type comes from a case-sensitive substring of the URL, checked in order: a URL
	 * containing both "Items" and "Albums" opens the items page. An empty URL or one with none of
	 * the three words does nothing.
	 */
	@Override
	public void onClick(View v) {
		String url = titleData.optString("next");		
		if (!StringUtil.isEmpty(url)) {
			if(url.contains("Items")){
				PageRequest req = ActionFactory.itemsPage(url,titleData.optString("txt"));
				PageNavigator.getInstance().open(req);
			}else if(url.contains("Albums")){
				PageRequest req = ActionFactory.albumsPage(url,titleData.optString("txt"));
				PageNavigator.getInstance().open(req);
			}else if(url.contains("Users")){
				PageRequest req = ActionFactory.usersPage(url,titleData.optString("txt"));
				PageNavigator.getInstance().open(req);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		titleView = (TextView) findViewById(R.id.title);

		setOnClickListener(this);
	}
}
