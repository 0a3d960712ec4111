/*
 * Draws one entry of the message menu and opens the matching page when it is tapped. bind stores
 * the entry's next link, uses substrings of it to choose the title icon, and for private mail
 * shows the pending count from MainTabBar. onClick checks the same substrings in the same order to
 * choose the page. onFinishInflate looks up the two text views and must run before bind.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.message.MessageListView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.tab.MainTabBar;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class MessageCell extends LinearLayout implements View.OnClickListener,
		Cell {

	private TextView title;
	private TextView subtitle;
	/**
	 * Link from the last bound entry. It is empty if the entry has none, null before the first
	 * bind, and the only state onClick reads.
	 */
	private String next;

	public MessageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(int position, CellData cellData) {
		// Any failure, such as data that is not a JSONObject, is printed and leaves the cell
		// partly filled.
		try {

			JSONObject jsonObject = (JSONObject) cellData.data;
			title.setText(jsonObject.optString("title"));
			this.next = jsonObject.optString("next");
			subtitle.setText("");
			// pms.get is checked first, so a link that also contains a later substring is treated
			// as mail.
			if (next.contains("pms.get")) {
				title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_private_mail, 0, 0, 0);
				if (MainTabBar.pendingTag != null) {
					// Shows the pending count followed by a literal unread suffix; a pending tag
					// of 3 shows as 3 plus that suffix.
					subtitle.setText(MainTabBar.pendingTag.toString() + "条未读");
				} else {
					subtitle.setText("");
				}
			} else if (next.contains("user.getUsers")) {
				title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_newfans, 0, 0, 0);
			} else if (next.contains("user.getFaved")) {
				title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_good, 0, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
			ToastUtil.showNoNetwork();
			return;
		}
		if (!StringUtil.isEmpty(this.next)) {
			PageRequest request = null;
			if (next.contains("pms.get")) {
				// Mail opens the message list scrolled to its top (position 0, offset 0), with the
				// link as the request URL.
				request = new PageRequest(MessageListView.class.getName());
				request.getParams().put("R_List_1st_position", 0);
				request.getParams().put("R_List_1st_top_offset", 0);
				request.getParams().put("Request_url", next);
				request.getParams().put("Display_title_name", "我的私信");
			} else if (next.contains("user.getUsers")) {
				request = ActionFactory.usersPage(next, "我的粉丝");
			} else if (next.contains("user.getFaved")) {
				request = ActionFactory.createFeedPage(next, "被赞");
			}
			// A link matching none of the three substrings opens nothing.
			if (request != null) {
				PageNavigator.getInstance().open(request);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.subtitle);
		setOnClickListener(this);

	}

}
