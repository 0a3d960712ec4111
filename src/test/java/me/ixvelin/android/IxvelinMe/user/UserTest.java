/*
 * Robolectric tests of the user area, each starting the app with AppRun.start and driving pages
 * through PageNavigator and real clicks. They cover logging in from the 我 tab and staying logged
 * in across restarts, actions that first open the login page, a user page's header, tabs and
 * follow button, the fan and favourite lists, one's own messages, and uploading a head portrait.
 * Static helpers are shared by every test: current and showing read the page on top, signIn fills
 * in the login form, find and rows look into view trees and lists, and api and fans read the
 * server's JSON. The expected counts and names come from the API, so the assertions track the
 * server's data.
 */
package me.ixvelin.android.IxvelinMe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.cell.message.BehaviorActionCell;
import me.ixvelin.android.IxvelinMe.ui.cell.message.MessageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.user.UserCell;
import me.ixvelin.android.IxvelinMe.ui.cell.user.UserHomeCell;
import me.ixvelin.android.IxvelinMe.ui.view.detail.ImagePagerView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.list.ImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.message.ChatView;
import me.ixvelin.android.IxvelinMe.ui.view.setting.UserHeadProtraitUploadView;
import me.ixvelin.android.IxvelinMe.ui.view.user.BlankListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.NestMessageListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserSupportListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserView;
import me.ixvelin.android.IxvelinMe.ui.view.user.login.LoginView;
import me.ixvelin.android.IxvelinMe.ui.view.user.me.MyMessageListView;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user area from the app's start: login, a user's page, follows, the user lists and one's messages. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	/**
	 * Read again on every call, so the lambdas passed to AppRun.until see page changes.
	 */
	static BasePagerView current() {
		return PageNavigator.getInstance().getCurrent();
	}

	/**
	 * True only when the current page is of the given class and one of its texts equals text
	 * exactly.
	 */
	static boolean showing(Class<?> page, String text) {
		BasePagerView view = current();
		return page.isInstance(view) && AppRun.texts(view).contains(text);
	}

	/** What the main screen's toast says. */
	static List<String> toast(MainActivity main) {
		return AppRun.texts(main.findViewById(R.id.toast));
	}

	/** The login form's 登录 button (the title bar has a button of the same id). */
	static View loginButton(BasePagerView login) {
		// Goes through the name field's parent to reach the form's button, not the title bar's
		// button.
		return ((View) login.findViewById(R.id.name).getParent()).findViewById(R.id.button);
	}

	/** Types the name and password on the login page and taps 登录. */
	static void signIn(BasePagerView login, String name, String password) {
		((EditText) login.findViewById(R.id.name)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		loginButton(login).performClick();
	}

	/** The stand-in's answer to an API query, asked without a token. */
	static JSONObject api(String query) throws Exception {
		try (InputStream in = new URL(AppRun.API + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The rows a list holds, its header and footer cells aside. */
	static int rows(ListView list) {
		// Assumes the adapter wraps headers or footers; the wrapped adapter's count leaves those
		// cells out, and any other adapter type throws ClassCastException.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	public static <T extends View> T find(View view, Class<T> type, String text) {
		// A null text matches any view of the type. Unlike the search test's find, visibility is
		// not checked; the walk is depth-first and returns the first match.
		if (type.isInstance(view) && (text == null || AppRun.texts(view).contains(text))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void logsInFromTheMeTabAndIsKeptAcrossStarts() {
		final MainActivity main = AppRun.start(null);
		current().findViewById(R.id.mine).performClick();
		final BasePagerView login = current();
		assertTrue(login instanceof LoginView);
		// The 我 tab is page 3 of the navigator, and logging in keeps the app on that tab.
		assertEquals(3, PageNavigator.getInstance().getCurrentPage());

		// A blank name with an empty password is refused before any request, with a toast.
		signIn(login, " ", "");
		assertTrue(AppRun.until(() -> toast(main).contains("请输入用户名和密码")));
		signIn(login, "ixvelin", "wrong");
		// The button is disabled as soon as the form is submitted and enabled again only after the
		// failure comes back.
		assertFalse(loginButton(login).isEnabled());
		assertTrue(AppRun.until(() -> toast(main).contains("用户名或密码错误") && loginButton(login).isEnabled()));
		assertFalse(LoginManager.getInstance().isLoggedIn());

		signIn(login, "ixvelin", "123456");
		assertTrue(AppRun.until(() -> showing(UserView.class, "喜欢收集好看的图片。")));
		assertEquals(3, PageNavigator.getInstance().getCurrentPage());
		// The account ixvelin has user id "1".
		assertEquals("1", LoginManager.getInstance().getUserId());

		// A second start keeps the login, so the 我 tab opens the user page directly.
		AppRun.start(null);
		assertTrue(LoginManager.getInstance().isLoggedIn());
		current().findViewById(R.id.mine).performClick();
		assertTrue(AppRun.until(() -> showing(UserView.class, "喜欢收集好看的图片。")));
		// one's own page: its entries, and no following or messaging oneself
		View own = ((UserView) current()).getInfoView();
		assertTrue(AppRun.texts(own).contains("我的图片"));
		// On one's own page the follow and message buttons are not shown.
		assertFalse(own.findViewById(R.id.follow).isShown() || own.findViewById(R.id.sendmessage).isShown());
	}

	@Test
	public void actionsNeedingALoginOpenTheLoginPageAndComeBack() {
		final MainActivity main = AppRun.start(null);
		current().findViewById(R.id.message).performClick();
		// Depth 1 means the login page sits on top of the tab's root page; back brings depth 0
		// again.
		assertTrue(AppRun.until(() -> current() instanceof LoginView && current().depth == 1));
		main.onBackPressed();
		assertEquals(0, current().depth);

		// Fan count of user 2 taken before the follow tap; it must be unchanged after the login is
		// abandoned, so no follow was sent.
		final int fans = fans(2);
		PageNavigator.getInstance().open(ActionFactory.userPage(AppRun.API + "method=user.get&id=2", "小鹿"));
		assertTrue(AppRun.until(() -> showing(UserView.class, "摄影爱好者，常在路上。")));
		current().findViewById(R.id.follow).performClick();
		assertTrue(AppRun.until(() -> current() instanceof LoginView));
		main.onBackPressed();
		assertTrue(AppRun.until(() -> showing(UserView.class, "摄影爱好者，常在路上。")));
		assertEquals(fans, fans(2));

		current().findViewById(R.id.sendmessage).performClick();
		assertTrue(AppRun.until(() -> current() instanceof LoginView));
		// Logging in from a login page opened by an action returns to the page that asked, here
		// 小鹿's.
		signIn(current(), "ixvelin", "123456");
		assertTrue(AppRun.until(() -> showing(UserView.class, "摄影爱好者，常在路上。")));
		assertTrue(LoginManager.getInstance().isLoggedIn());
		current().findViewById(R.id.sendmessage).performClick();
		assertTrue(AppRun.until(() -> current() instanceof ChatView && AppRun.texts(current()).contains("小鹿")));
	}

	/** Logged out, a list's heart and a board message open the login page; back, the heart can be tapped again. */
	@Test
	public void aFavouriteAndABoardMessageAskForALogin() {
		final MainActivity main = AppRun.start(null);
		PageNavigator.getInstance().open(ActionFactory.itemsPage(AppRun.API + "method=album.get&id=4", "画画的日子"));
		assertTrue(AppRun.until(() -> showing(ImageListView.class, "插画与手绘。")));
		// The heart on the album list, tapped while logged out.
		current().findViewById(R.id.imagebutton).performClick();
		assertTrue(AppRun.until(() -> current() instanceof LoginView));
		main.onBackPressed();
		// Back from the login page, the heart must be enabled again so it can be tapped a second
		// time.
		assertTrue(AppRun.until(() -> showing(ImageListView.class, "插画与手绘。") && current().findViewById(R.id.imagebutton).isEnabled()));

		PageNavigator.getInstance().open(ActionFactory.userPage(AppRun.API + "method=user.get&id=2", "小鹿"));
		assertTrue(AppRun.until(() -> showing(UserView.class, "摄影爱好者，常在路上。")));
		final UserView page = (UserView) current();
		((ViewGroup) page.getInfoView().findViewById(R.id.tab)).getChildAt(2).performClick();
		assertTrue(AppRun.until(() -> page.getCurrentChild() instanceof NestMessageListView));
		((EditText) page.getCurrentChild().findViewById(R.id.edit)).setText("你好");
		page.getCurrentChild().findViewById(R.id.button).performClick();
		assertTrue(AppRun.until(() -> current() instanceof LoginView));
	}

	@Test
	public void aUserPageShowsTheHeaderTabsAndFollows() throws Exception {
		AppRun.start(null);
		AppRun.login();
		// Server state before any tap: nav holds the tab counts and btn[0].cont holds the fan
		// count.
		JSONObject before = api("method=user.get&id=5").getJSONObject("info").getJSONObject("sbj");
		JSONArray nav = before.getJSONArray("nav");
		PageNavigator.getInstance().open(ActionFactory.userPage(AppRun.API + "method=user.get&id=5", "木子"));
		assertTrue(AppRun.until(() -> showing(UserView.class, "猫奴，建筑系学生。")));
		final UserView page = (UserView) current();
		List<String> header = AppRun.texts(page.getInfoView());
		for (String text : new String[]{"木子", "粉丝", before.getJSONArray("btn").getJSONObject(0).getString("cont"), "关注", "发私信"}) {
			assertTrue(text + " in " + header, header.contains(text));
		}
		// Expected rows per tab: images sit three to a row, so (n + 2) / 3 rounds up, e.g. 7
		// images give 3 rows; the other tabs have one row per entry.
		int[] rows = {(nav.getJSONObject(0).getInt("cont") + 2) / 3, nav.getJSONObject(1).getInt("cont"), nav.getJSONObject(2).getInt("cont")};
		// The third tab must be empty for the "还没有留言" branch below to be tested.
		assertEquals(0, rows[2]);
		ViewGroup tabs = (ViewGroup) page.getInfoView().findViewById(R.id.tab);
		for (int i = 0; i < 3; i++) {
			assertTrue(header.contains(nav.getJSONObject(i).getString("cont")));
			tabs.getChildAt(i).performClick();
			final int index = i;
			final int count = rows[i];
			// Waits until the clicked tab's child is current and has the expected rows; an empty
			// tab must also show "还没有留言".
			assertTrue("tab " + i, AppRun.until(() -> page.getCurrentPosition() == index
					&& rows(((BlankListView) page.getCurrentChild()).getListView()) == count
					&& (count > 0 || AppRun.texts(page.getCurrentChild()).contains("还没有留言"))));
		}

		final TextView follow = (TextView) page.findViewById(R.id.follow);
		String state = follow.getText().toString();
		int fans = before.getJSONArray("btn").getJSONObject(0).getInt("cont");
		follow.performClick();
		assertTrue(AppRun.until(() -> !follow.getText().toString().equals(state)));
		// A label of "关注" means user 5 was not followed, so the tap adds a fan; any other label
		// means it removes one.
		int delta = "关注".equals(state) ? 1 : -1;
		assertTrue(AppRun.until(() -> fans(5) == fans + delta));
		// The second tap restores both the label and the fan count, leaving the server as the test
		// found it.
		follow.performClick();
		assertTrue(AppRun.until(() -> follow.getText().toString().equals(state) && fans(5) == fans));
	}

	static int fans(int id) {
		try {
			// The checked exception is wrapped so the call can be used inside AppRun.until
			// lambdas.
			return api("method=user.get&id=" + id).getJSONObject("info").getJSONObject("sbj").getJSONArray("btn").getJSONObject(0).getInt("cont");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void fansAndFavouritesListsOpenAUserAndAnItem() throws Exception {
		MainActivity main = AppRun.start(null);
		AppRun.login();
		main.findViewById(R.id.mine).performClick();
		assertTrue(AppRun.until(() -> showing(UserView.class, "喜欢收集好看的图片。")));
		((ViewGroup) current().findViewById(R.id.layout)).getChildAt(0).performClick();
		final JSONArray fans = api("method=user.getUsers&type=fan&id=1").getJSONArray("item");
		// Compares data rows with the number of fans the API returns for user 1.
		assertTrue(AppRun.until(() -> current() instanceof UserListView && rows(find(current(), ListView.class, null)) == fans.length()));
		for (int i = 0; i < fans.length(); i++) {
			assertTrue(AppRun.texts(current()).contains(fans.getJSONObject(i).getString("name")));
		}
		// The last fan is used, so the click reaches a cell further down the list.
		String name = fans.getJSONObject(fans.length() - 1).getString("name");
		find(current(), UserCell.class, name).performClick();
		assertTrue(AppRun.until(() -> current() instanceof UserView && AppRun.texts(((UserView) current()).getInfoView()).contains(name)));

		Thread.sleep(500); // the tab bar takes no second tap within half a second
		main.findViewById(R.id.message).performClick();
		assertTrue(AppRun.until(() -> find(current(), MessageCell.class, "收藏") != null));
		find(current(), MessageCell.class, "收藏").performClick();
		// The favourites list must have one row for each item user.getFaved returns.
		final JSONArray faved = api("method=user.getFaved&id=1").getJSONArray("item");
		assertTrue(AppRun.until(() -> current() instanceof UserSupportListView && rows(find(current(), ListView.class, null)) == faved.length()));
		String item = faved.getJSONObject(0).getJSONObject("obj").getString("name");
		BehaviorActionCell cell = find(current(), BehaviorActionCell.class, item);
		// Clicks the cell's inner layout, which opens the favourited item in the image pager.
		cell.findViewById(R.id.layout).performClick();
		assertTrue(AppRun.until(() -> showing(ImagePagerView.class, item)));
	}

	@Test
	public void ownMessagesListAndTheMessageButtonOpensAChat() throws Exception {
		MainActivity main = AppRun.start(null);
		AppRun.login();
		// A cell inflated on its own and bound to JSON by hand; the click opens the page at its
		// "next" link.
		UserHomeCell cell = (UserHomeCell) View.inflate(main, R.layout.user_home_cell, null);
		cell.bind(new JSONObject().put("title", "留言板").put("cont", "2").put("next", AppRun.API + "method=user.getComments&id=1"));
		cell.performClick();
		final JSONArray comments = api("method=user.getComments&id=1").getJSONArray("item");
		// One row for each comment user.getComments returns for user 1.
		assertTrue(AppRun.until(() -> current() instanceof MyMessageListView && rows(find(current(), ListView.class, null)) == comments.length()));
		for (int i = 0; i < comments.length(); i++) {
			assertTrue(AppRun.texts(current()).contains(comments.getJSONObject(i).getString("cont")));
		}

		PageNavigator.getInstance().open(ActionFactory.userPage(AppRun.API + "method=user.get&id=3", "阿澈"));
		assertTrue(AppRun.until(() -> showing(UserView.class, "画画的人。")));
		// Logged in, the message button opens a chat with 阿澈 right away instead of the login page.
		current().findViewById(R.id.sendmessage).performClick();
		assertTrue(AppRun.until(() -> current() instanceof ChatView && AppRun.texts(current()).contains("阿澈")));
	}

	/** The head portrait page uploads the picture it edits: the stand-in keeps it as the user's icon and the page closes. */
	@Test
	public void uploadsTheHeadPortrait() throws Exception {
		final MainActivity main = AppRun.start(null);
		AppRun.login();
		File image = new File(main.getCacheDir(), "head.png");
		// An 8×8 PNG written to the cache dir is the picture the upload page edits.
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String before = api("method=user.get&id=1").getJSONObject("info").getJSONObject("sbj").getJSONObject("icon").getString("url");
		PageRequest request = ActionFactory.createHeadPortraitPage();
		// The picture's path is passed to the page in its params under Request_image_path.
		request.getParams().put("Request_image_path", image.getPath());
		PageNavigator.getInstance().open(request);
		// Lets the page open before the type check below, which does not wait.
		AppRun.idle(500);
		final BasePagerView upload = current();
		assertTrue(upload instanceof UserHeadProtraitUploadView);
		upload.findViewById(R.id.button).performClick();
		// Waits until the upload page is no longer current and the toast reports success.
		assertTrue(AppRun.until(() -> current() != upload && toast(main).contains("头像修改成功")));
		String after = api("method=user.get&id=1").getJSONObject("info").getJSONObject("sbj").getJSONObject("icon").getString("url");
		// The icon URL in user 1's data must differ from the one read before the upload.
		assertFalse(before.equals(after));
	}
}
