/*
 * The main screen's bottom tab bar, with five MainTabItem children: home, search, message, mine
 * and camera. onFinishInflate looks them up, routes their clicks to onClick and stores them in
 * tabItems, whose order fixes the indexes that selectTab uses. onClick maps each id to a page
 * index for PageNavigator, requires login for message and camera, and for camera opens a
 * CameraPopupWindow instead of navigating. While the bar is attached, its listeners are registered
 * with EventBus for event ids 11 and 12, and they are unregistered on detach. The static
 * pendingTag, when non-null, is shown as text on the message tab.
 */
package me.ixvelin.android.IxvelinMe.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.manager.notice.NoticeManager;
import me.ixvelin.android.IxvelinMe.ui.popup.CameraPopupWindow;
import me.ixvelin.android.IxvelinMe.ui.view.tab.widget.MainTabItem;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.ui.view.PageNavigator;

public class MainTabBar extends BaseBar implements View.OnClickListener {
	/**
	 * Insertion order gives home 0, search 1, message 2, mine 3 and camera 4.
	 */
	private List<View> tabItems = new ArrayList<View>();
	private MainTabItem homeTab, searchTab, cameraTab, mineTab;
	MainTabItem messageTab;
	/**
	 * Time of the last navigation or message-tab login prompt; onClick ignores navigation within
	 * 500 ms of it.
	 */
	private long lastClickTime = 0L;
	private MessageListener unreadListener;
	private MessageListener badgeListener;
	/**
	 * Static, so one value is shared by every instance; its toString() is the text shown on the
	 * message tab.
	 */
	public static Object pendingTag = null;
	public static Object savedTag = null;

	public MainTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static MainTabBar create(Context context) {
		return (MainTabBar) View.inflate(context, R.layout.bar_main_layout,
				null);
	}

	/**
	 * Exactly one item is selected when index is between 0 and 4; any other index, such as -1,
	 * deselects them all.
	 */
	public final void selectTab(int index) {
		int size = tabItems.size();
		for (int i = 0; i < size; i++) {
			tabItems.get(i).setSelected(i == index);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Checked again here, not only in onFinishInflate, so a tag set while the bar was detached
		// appears when it is re-attached.
		if (pendingTag != null) {
			messageTab.showText(pendingTag.toString());
		}
		try {
			// Listeners are created once and reused across attach cycles, and any exception from
			// registration is silently swallowed.
			if (unreadListener == null) {
				unreadListener = new UnreadListener(this);
			}
			if (badgeListener == null) {
				badgeListener = new BadgeListener(this);
			}
			EventBus.getInstance().register(11, badgeListener);
			EventBus.getInstance().register(12, unreadListener);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(final View v) {
		try {
			int index;
			switch (v.getId()) {
			// default shares the home branch, so an unknown id navigates to page 0.
			case R.id.main:
			default:
				index = 0;
				break;
			case R.id.search:
				index = 1;
				break;
			case R.id.message:
				if (!LoginManager.getInstance().isLoggedIn()) {
					LoginManager.getInstance().showLogin();
					// Stamping the time here means a tap on any tab within 500 ms after the login
					// prompt is ignored.
					lastClickTime = System.currentTimeMillis();
					return;
				} else {
					index = 2;
				}
				break;
			case R.id.mine:
				index = 3;
				break;
			case R.id.camera:

				if (!LoginManager.getInstance().isLoggedIn()) {
					LoginManager.getInstance().showLogin();
					return;
				}
				// The camera tab is highlighted directly at index 4; PageNavigator is not called
				// for it.
				selectTab(4);
				final CameraPopupWindow popup = new CameraPopupWindow();
				int height = getHeight();
				popup.update();
				popup.setAnimationStyle(android.R.style.Animation_Toast);
				// With Gravity.BOTTOM, the y offset of the bar's height places the popup just
				// above this bar.
				popup.showAtLocation(this, Gravity.BOTTOM, 0, height);
				popup.setOnDismissListener(new PopupDismissListener(this));
				// Returning here skips the 500 ms debounce and leaves lastClickTime unchanged.
				return;
			}
			// Example: a navigation at t=1000 ms followed by a tap at t=1300 ms gives 300 < 500,
			// so the second tap is dropped.
			if (System.currentTimeMillis() - lastClickTime < 500L) {
				return;
			}
			PageNavigator.getInstance().showPage(index);
			lastClickTime = System.currentTimeMillis();
		} catch(Error e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			EventBus.getInstance().unregister(badgeListener);
			EventBus.getInstance().unregister(unreadListener);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		homeTab = (MainTabItem) findViewById(R.id.main);
		searchTab = (MainTabItem) findViewById(R.id.search);
		cameraTab = (MainTabItem) findViewById(R.id.camera);
		messageTab = (MainTabItem) findViewById(R.id.message);
		mineTab = (MainTabItem) findViewById(R.id.mine);
		homeTab.setOnClickListener(this);
		searchTab.setOnClickListener(this);
		cameraTab.setOnClickListener(this);
		messageTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
		tabItems.add(homeTab);
		tabItems.add(searchTab);
		tabItems.add(messageTab);
		tabItems.add(mineTab);
		tabItems.add(cameraTab);
		// The initial highlight follows the navigator's current page index.
		selectTab(PageNavigator.getInstance().getCurrentPage());
		// Every inflation of the bar also refreshes notices and loads user info.
		NoticeManager.getInstance().refresh();
		LoginManager.getInstance().loadUserInfo();
		if (pendingTag == null) {
			messageTab.hideText();
		} else {
			messageTab.showText(pendingTag.toString());
		}
	}
}
