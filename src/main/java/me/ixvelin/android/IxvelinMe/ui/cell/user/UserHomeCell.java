/*
 * Renders one entry of the user's home list and opens the matching page when tapped. bind reads
 * the title, count and "next" link from JSON and picks the icon by which API name the link
 * contains; onClick tests the same substrings in the same order to build the page request, so the
 * two chains must stay in step. An entry with an empty link stands for local downloads, which
 * opens a local image list and skips the network check.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.list.AlbumListView;
import me.ixvelin.android.IxvelinMe.ui.view.local.LocalImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.MainTabBar;
import me.ixvelin.android.IxvelinMe.ui.view.user.me.MyMessageListView;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

import org.json.JSONObject;

public class UserHomeCell extends LinearLayout implements View.OnClickListener{
	/**
	 * Package-private, unlike the other views, so other classes in this package can reach it.
	 */
	TextView countView;
	private TextView titleView;
	private TextView iconView;
	public UserHomeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView=(TextView) findViewById(R.id.title);
		countView=(TextView) findViewById(R.id.count);
		iconView=(TextView) findViewById(R.id.icon);
		setOnClickListener(this);
	}
	private String url;
	public final void bind(JSONObject data) {
		titleView.setText(data.optString("title"));
		url=data.optString("next");
		countView.setText(data.optString("cont"));
		final int icon;
		// The first matching substring wins; optString gives an empty string for a missing "next",
		// which matches none of these and falls to the downloads branch.
		if(url.contains("self.getItems")){
			icon = R.drawable.ic_heart;
		}else if (url.contains("user.getComments")) {
			icon = R.drawable.ic_bubble;
		}else if (url.contains("self.getAlbums")) {
			icon = R.drawable.ic_images;
		}else if (url.contains("feed.get")) {
			icon = R.drawable.ic_sound;
			// iconView is only shown or hidden in this branch; the other branches leave its
			// visibility as inflated.
			if (MainTabBar.savedTag!=null) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setText(MainTabBar.savedTag.toString());
			}else {
				iconView.setVisibility(View.GONE);
			}
		}else {
			// no link: local downloads entry
			icon=R.drawable.ic_download_home;
			new DownloadCountTask(this).start();
		}
		titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
	}
	@Override
	public void requestLayout() {
		super.requestLayout();
	}
	@Override
	public void onClick(View v) {
		if(!StringUtil.isEmpty(url)){
			if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())){
				ToastUtil.showNetworkError();
			}else{
				PageRequest request=null;
				if(url.contains("self.getItems")){
					request=ActionFactory.itemsPage(url,"我的图片");
				}else if (url.contains("user.getComments")) {
					request=new PageRequest(MyMessageListView.class.getName());
					// Both list pages start scrolled to the top: first position 0, offset 0.
					request.getParams().put("R_List_1st_position", 0);
					request.getParams().put("R_List_1st_top_offset", 0);
					request.getParams().put("Request_url", url);
					request.getParams().put("Display_title_name", "留言板");
				}else if (url.contains("self.getAlbums")) {
					// For example a link containing "type=mine" passes true, any other album link
					// false.
					final boolean isMine=url.contains("type=mine");
					request=new PageRequest(AlbumListView.class.getName());
					request.getParams().put("R_List_1st_position", 0);
					request.getParams().put("R_List_1st_top_offset", 0);
					request.getParams().put("Request_url", url);
					request.getParams().put("Request_album_mine", isMine);
					request.getParams().put("Display_title_name", "我的专辑");
				}else if (url.contains("feed.get")) {
					request=ActionFactory.createFeedPage(url, "好友动态");
				}
				// A non-empty link matching none of the four names leaves request null, so the tap
				// does nothing.
				if(request!=null){
					PageNavigator.getInstance().open(request);
				}
			}
		}else {
			// Empty link: open the downloads folder from AppConfig, without the network check used
			// above.
			PageRequest request=new PageRequest(LocalImageListView.class.getName());
			request.getParams().put("Request_url", AppConfig.downloadPath);
			request.getParams().put("Display_title_name", "我的下载");
			PageNavigator.getInstance().open(request);
		}
	}
}
