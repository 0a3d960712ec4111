package me.ixvelin.android.IxvelinMe.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.manager.message.MessageSendTracker;
import me.ixvelin.android.IxvelinMe.ui.cell.message.ChatSelfCell;
import me.ixvelin.android.IxvelinMe.ui.cell.message.ChatTimeCell;
import me.ixvelin.android.IxvelinMe.ui.cell.message.MessageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.message.PrivateMessageCell;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.message.ChatView;
import me.ixvelin.android.IxvelinMe.ui.view.message.MessageListView;
import me.ixvelin.android.IxvelinMe.ui.view.message.MessageMainView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.MainTabBar;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserView;
import me.ixvelin.android.IxvelinMe.ui.view.user.login.LoginView;
import me.ixvelin.framework.api.ApiConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The messages tab: the message centre, the private message list, the chat and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/**
	 * Frames come at the clock's pace: unpaused, Robolectric runs each frame at once and moves the
	 * clock on, so a running animation makes one idle step last for ever. The badge starts unset, as in a new process.
	 */
	@Before
	public void setUp() {
		ShadowChoreographer.setPaused(true);
		MainTabBar.pendingTag = null;
	}

	/** The header's entries and the comment feed, paged; each entry opens its list; the tab asks for a login first. */
	@Test
	public void messageCentreShowsItsEntriesAndCommentsAndOpensEachList() throws Exception {
		AppRun.start(null);
		// Before logging in, the messages tab opens the login page.
		current().findViewById(R.id.message).performClick();
		assertTrue(AppRun.until(() -> current() instanceof LoginView));
		PageNavigator.getInstance().back();
		AppRun.login();
		MessageMainView centre = openMessagesTab();
		JSONArray comments = api("method=uranus.msgs.getComments&offset=0").getJSONArray("item");
		assertTrue(comments.length() > 0);
		JSONObject newest = comments.getJSONObject(0);
		// The feed's first page, the three header entries and the newest comment's text must all
		// be shown before anything is checked.
		assertTrue(AppRun.until(() -> centre.getAdapter().getCount() == comments.length() && entries(centre).size() == 3
				&& AppRun.texts(centre).contains(newest.optString("cont"))));
		assertEquals(newest.optString("cont"), item(centre, 0).optString("cont"));
		assertTrue(AppRun.texts(centre).contains(newest.getJSONObject("user").optString("name")));

		// scrolled to its end, the feed asks for the next page, which is empty: no more
		ListView list = find(centre, ListView.class).get(0);
		list.setSelection(list.getCount() - 1);
		// The offset moves on by the first page's length, and the empty next page ends paging with
		// "没有更多了".
		assertTrue(AppRun.until(() -> centre.pageOffset == comments.length() && AppRun.texts(centre).contains("没有更多了")));
		assertEquals(comments.length(), centre.getAdapter().getCount());
		list.setSelection(0);

		// each entry opens its list; back, the centre is rebuilt from what it kept: its entries and its feed
		String[] titles = {"我的私信", "我的粉丝", "被赞"};
		for (int i = 0; i < 3; i++) {
			final int entry = i;
			// Coming back, the centre is rebuilt, so each click waits for its entries and feed to
			// be shown again.
			assertTrue(AppRun.until(() -> current() instanceof MessageMainView && entries(current()).size() == 3
					&& ((MessageMainView) current()).getAdapter().getCount() == comments.length()));
			entries(current()).get(entry).performClick();
			assertTrue(AppRun.until(() -> !(current() instanceof MessageMainView) && current() instanceof BaseListView
					&& ((BaseListView) current()).getAdapter().getCount() > 0));
			assertTrue(AppRun.texts(current()).contains(titles[entry]));
			PageNavigator.getInstance().back();
		}
		assertTrue(AppRun.until(() -> current() instanceof MessageMainView && entries(current()).size() == 3));
	}

	/** The private message list shows a row for each conversation; a row opens the chat with that user. */
	@Test
	public void privateMessageListOpensAConversation() throws Exception {
		AppRun.start(null);
		AppRun.login();
		MessageListView pms = openPrivateMessages();
		JSONArray conversations = api("method=pms.get&offset=0").getJSONArray("item");
		assertTrue(AppRun.until(() -> pms.getAdapter().getCount() == conversations.length()));
		JSONObject first = conversations.getJSONObject(0);
		assertTrue(AppRun.until(() -> !find(pms, PrivateMessageCell.class).isEmpty()));
		PrivateMessageCell row = find(pms, PrivateMessageCell.class).get(0);
		String name = first.getJSONObject("user").optString("name");
		assertEquals(name, ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(first.optString("ts"), ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
		assertEquals(first.optString("cont"), ((TextView) row.findViewById(R.id.content)).getText().toString());

		row.performClick();
		assertTrue(AppRun.until(() -> current() instanceof ChatView && AppRun.texts(current()).contains(first.optString("cont"))));
		assertTrue(AppRun.texts(current()).contains(name));
	}

	/**
	 * A chat shows both sides' messages with times; an empty input or no network is refused with a
	 * toast; a message shows at once as sending, and the stand-in keeps it.
	 */
	@Test
	public void chatShowsBothSidesAndSendsAMessage() throws Exception {
		MainActivity main = AppRun.start(null);
		AppRun.login();
		MessageListView pms = openPrivateMessages();
		assertTrue(AppRun.until(() -> !find(pms, PrivateMessageCell.class).isEmpty()));
		PrivateMessageCell row = find(pms, PrivateMessageCell.class).get(0);
		row.performClick();
		assertTrue(AppRun.until(() -> current() instanceof ChatView && !find(current(), ChatSelfCell.class).isEmpty()));
		ChatView chat = (ChatView) current();
		// The other user's id, taken from the chat's request. It keys the server calls and the
		// send tracker.
		String other = String.valueOf(chat.pageRequest.getParams().get("Request_id"));
		JSONArray messages = api("method=pm.get&id=" + other + "&offset=0&limit=30").getJSONArray("item");
		List<String> shown = new ArrayList<String>();
		for (CellData cell : chat.getAdapter().getItems()) {
			// Rows of type 2 hold no message and are skipped. Type 1 is the other user's messages,
			// 0 one's own.
			if (cell.type != 2) {
				JSONObject message = (JSONObject) cell.data;
				assertEquals(message.optString("uid").equals(other) ? 1 : 0, cell.type);
				shown.add(message.optString("cont"));
			}
		}
		List<String> kept = new ArrayList<String>();
		for (int i = 0; i < messages.length(); i++) {
			kept.add(messages.getJSONObject(i).optString("cont"));
		}
		assertEquals(kept, shown);
		assertFalse(find(chat, ChatSelfCell.class).isEmpty());
		// Time rows read as two-digit month and day, then hours and minutes, such as "03月07日
		// 09:05".
		assertTrue(AppRun.texts(find(chat, ChatTimeCell.class).get(0)).get(0).matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));

		// refused: an empty input, and any input with no network; neither is shown nor sent
		EditText input = (EditText) chat.findViewById(R.id.edit);
		int rows = chat.getAdapter().getCount();
		input.setText("");
		chat.findViewById(R.id.send).performClick();
		assertTrue(AppRun.until(() -> toast(main).equals("内容不能为空")));
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept to be restored once the offline send has been tried.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network is what the chat reads as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		input.setText("断网时的消息");
		chat.findViewById(R.id.send).performClick();
		assertTrue(AppRun.until(() -> toast(main).equals("请检查网络连接")));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		assertEquals(rows, chat.getAdapter().getCount());
		// The server still holds the same number of messages, so neither refused input was sent.
		assertEquals(messages.length(), api("method=pm.get&id=" + other + "&offset=0&limit=30").getJSONArray("item").length());

		// sent: shown at once as one's own and sending, then as the stand-in keeps it
		String text = "测试私信 " + System.nanoTime();
		input.setText(text);
		chat.findViewById(R.id.send).performClick();
		// Read right after the click, before any reload, to catch the row shown while sending.
		JSONObject sending = (JSONObject) chat.getAdapter().getEntry(chat.getAdapter().getCount() - 1).data;
		assertEquals(text, sending.optString("cont"));
		assertEquals(0, chat.getAdapter().getEntry(chat.getAdapter().getCount() - 1).type);
		// The tracker keys a send by the other user's id and the message's time.
		assertTrue(MessageSendTracker.getInstance().isSending(other, sending.optLong("time")));
		assertEquals("", input.getText().toString());
		assertTrue(AppRun.until(() -> !MessageSendTracker.getInstance().isSending(other, sending.optLong("time"))));
		JSONArray after = api("method=pm.get&id=" + other + "&offset=0&limit=30").getJSONArray("item");
		assertEquals(messages.length() + 1, after.length());
		JSONObject last = after.getJSONObject(after.length() - 1);
		assertEquals(text, last.optString("cont"));
		assertEquals(LoginManager.getInstance().getUserId(), last.optString("uid"));
		// the chat reloads the conversation and shows the kept message, no longer sending
		assertTrue(AppRun.until(() -> {
			CellData cell = chat.getAdapter().getEntry(chat.getAdapter().getCount() - 1);
			return ((JSONObject) cell.data).optString("ts").length() > 0 && AppRun.texts(chat).contains(text);
		}));
		assertFalse(AppRun.texts(chat).contains("发送中.."));
	}

	/** A first message to a user from their page: the chat is empty, then shows the message the stand-in keeps. */
	@Test
	public void newConversationFromAUserPage() throws Exception {
		AppRun.start(null);
		AppRun.login();
		PageNavigator.getInstance().open(ActionFactory.userPage(AppRun.API + "method=user.get&id=5", "木子"));
		String bio = api("method=user.get&id=5").getJSONObject("info").getJSONObject("sbj").getJSONObject("bio").optString("txt");
		assertTrue(AppRun.until(() -> current() instanceof UserView && AppRun.texts(current()).contains(bio)));
		int before = api("method=pm.get&id=5&offset=0").getJSONArray("item").length();
		current().findViewById(R.id.sendmessage).performClick();
		// The chat has loaded the existing conversation, of before messages, before anything is
		// sent.
		assertTrue(AppRun.until(() -> current() instanceof ChatView && current().lastLoadCount == before
				&& ((ChatView) current()).getAdapter().getCount() >= before));
		ChatView chat = (ChatView) current();
		assertTrue(AppRun.texts(chat).toString(), AppRun.texts(chat).contains("木子"));
		((EditText) chat.findViewById(R.id.edit)).setText("你好，木子");
		chat.findViewById(R.id.send).performClick();
		// One more loaded message means the chat reloaded after the send.
		assertTrue(AppRun.until(() -> AppRun.texts(chat).contains("你好，木子") && current().lastLoadCount == before + 1));
		JSONArray kept = api("method=pm.get&id=5&offset=0").getJSONArray("item");
		assertEquals(before + 1, kept.length());
		assertEquals("你好，木子", kept.getJSONObject(kept.length() - 1).optString("cont"));
	}

	/** Logged in, the messages tab shows the unread count the stand-in gives, and so does the private message entry. */
	@Test
	public void unreadBadgeOnTheMessagesTab() throws Exception {
		AppRun.start(null);
		View badge = current().findViewById(R.id.message).findViewById(R.id.icon);
		assertFalse(badge.isShown());
		AppRun.login();
		MessageMainView centre = openMessagesTab();
		final String unread = unread();
		TextView tabBadge = (TextView) centre.findViewById(R.id.message).findViewById(R.id.icon);
		assertTrue(AppRun.until(() -> tabBadge.isShown() && unread.equals(tabBadge.getText().toString())));
		assertTrue(AppRun.until(() -> entries(centre).size() == 3
				&& AppRun.texts(entries(centre).get(0)).contains(unread + "条未读")));
	}

	/** With a saved login, a new start shows the unread count on the messages tab, even when it comes before the tab bar is laid out. */
	@Test
	public void unreadBadgeAtAStartWithASavedLogin() throws Exception {
		AppRun.start(null);
		AppRun.login();
		MainTabBar.pendingTag = null; // a new process
		ShadowChoreographer.setFrameDelay(Duration.ofSeconds(2)); // the count comes before the first frame
		AppRun.start(null);
		final String unread = unread();
		TextView badge = (TextView) current().findViewById(R.id.message).findViewById(R.id.icon);
		assertTrue(AppRun.until(() -> badge.isShown() && unread.equals(badge.getText().toString())));
	}

	/** The unread count the stand-in gives: that of its private messages entry. */
	private static String unread() throws Exception {
		// null when no entry links to pms.get. When several do, the last one wins.
		String count = null;
		JSONArray items = api("method=uranus.msgs.get").getJSONArray("item");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString("next").contains("pms.get")) {
				count = items.getJSONObject(i).optString("cont");
			}
		}
		return count;
	}

	private static BasePagerView current() {
		return PageNavigator.getInstance().getCurrent();
	}

	private static MessageMainView openMessagesTab() {
		current().findViewById(R.id.message).performClick();
		assertTrue(AppRun.until(() -> current() instanceof MessageMainView));
		return (MessageMainView) current();
	}

	private static MessageListView openPrivateMessages() {
		MessageMainView centre = openMessagesTab();
		assertTrue(AppRun.until(() -> entries(centre).size() == 3));
		entries(centre).get(0).performClick();
		assertTrue(AppRun.until(() -> current() instanceof MessageListView));
		return (MessageListView) current();
	}

	private static List<MessageCell> entries(View centre) {
		return find(centre, MessageCell.class);
	}

	private static JSONObject item(BaseListView view, int index) {
		return (JSONObject) view.getAdapter().getEntry(index).data;
	}

	private static String toast(MainActivity main) {
		return ((TextView) main.findViewById(R.id.toast).findViewById(R.id.subtitle)).getText().toString();
	}

	private static JSONObject api(String query) throws Exception {
		// Carries the app's token, so the answers are those the logged-in app gets.
		try (InputStream in = new URL(AppRun.API + query + "&token=" + ApiConfig.token).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Unlike LocalImagesTest.find, a match is taken even when hidden and its children are
		// still searched. Only a hidden group's children are skipped.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}
}
