/*
 * Robolectric tests of the actions on an image's detail page: favouriting, following the author,
 * commenting, full-screen viewing, downloading, setting the wallpaper and sharing. Each test
 * starts the app with AppRun.start and logs in where the action needs an account. It opens a
 * detail page through the Detail helpers and drives its views with performClick. It then checks
 * both what the views show and what the server's API answers afterwards. Results that arrive later
 * are asserted as conditions handed to AppRun.until, and listeners on EventBus type 6 collect the
 * change notices the app publishes.
 */
package me.ixvelin.android.IxvelinMe.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.CommentTitleCell;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.LargeImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.RelativeSingleImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.UserInfoCell;
import me.ixvelin.android.IxvelinMe.data.favorite.FavoriteManager;
import me.ixvelin.android.IxvelinMe.ui.dialog.FullScreenImageDialog;
import me.ixvelin.android.IxvelinMe.ui.dialog.ImageDownloadDialog;
import me.ixvelin.android.IxvelinMe.ui.dialog.ShareDialog;
import me.ixvelin.android.IxvelinMe.ui.view.detail.OriginalDetailView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.OperationBar;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserView;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.ContentViewPager;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActionsTest {

	/**
	 * Takes the first OperationBar found under the image pager, so at least one must be on screen.
	 * The download, share and comment tests reach their buttons through it.
	 */
	private static OperationBar bar() {
		return Detail.find(Detail.pager(), OperationBar.class).get(0);
	}

	/** Favourite, then unfavourite: button state and count change through EventBus type 6, and the server keeps it. */
	@Test
	public void favouritesAndUnfavourites() throws Exception {
		AppRun.start(null);
		AppRun.login();
		MainActivity main = MainActivity.getInstance();
		OriginalDetailView detail = Detail.openFromFeed(main);
		String id = detail.getItemId();
		// The favourite state and count are read before any click, as the baseline that each
		// round's expected values are derived from.
		JSONObject fav = detail.getDetailItem().optJSONObject("fav");
		boolean faved = fav.optBoolean("faved");
		int num = fav.optInt("num");
		List<JSONObject> heard = new ArrayList<JSONObject>();
		// The listener is registered before the first click so that no notice is missed. The list
		// keeps every notice from both rounds.
		EventBus.register(6, (value, source) -> heard.add((JSONObject) value));
		UserInfoCell info = Detail.find(detail, UserInfoCell.class).get(0);
		View button = info.findViewById(R.id.button);
		TextView count = info.findViewById(R.id.count);
		// Two rounds: the first flips the favourite, the second flips it back. With faved false
		// and num 5, the rounds expect true with 6, then false with 5. With faved true and num 5,
		// they expect false with 4, then true with 5.
		for (boolean now : new boolean[] { !faved, faved }) {
			int expected = num + (now == faved ? 0 : faved ? -1 : 1);
			button.performClick();
			// Right after the click the button must be disabled. It must then come back enabled,
			// showing the new state.
			assertFalse(button.isEnabled());
			assertTrue(AppRun.until(() -> button.isEnabled() && button.isSelected() == now));
			// A count of zero or less is shown as the fixed text rather than a number. For
			// example, faved true and num 1 gives an expected 0 in the first round.
			assertEquals(expected > 0 ? String.valueOf(expected) : "没有", count.getText().toString());
			// The newest notice is the one for this round, because the list keeps growing across
			// rounds.
			JSONObject last = heard.get(heard.size() - 1);
			assertEquals(id, last.optString("id"));
			assertEquals("item", last.optString("type"));
			assertEquals(now, last.optJSONObject("fav").optBoolean("faved"));
			// The item is fetched again from the server, so the check covers what was stored, not
			// just what the page shows.
			assertEquals(now, Detail.api("method=item.get&id=" + id).optJSONObject("image").optJSONArray("item")
					.optJSONObject(0).optJSONObject("fav").optBoolean("faved"));
		}
	}

	/** Opens the first related image, then goes back: the page comes back from its content cache. */
	private static OriginalDetailView relatedAndBack(OriginalDetailView detail) {
		Detail.find(detail, RelativeSingleImageCell.class).get(0).performClick();
		// The condition holds once the shown page is a different object from the one clicked from.
		assertTrue(AppRun.until(() -> Detail.shown() != detail));
		PageNavigator.getInstance().back();
		// Returns whatever is shown after going back, which the callers treat as the page rebuilt
		// from its cache.
		return Detail.shown();
	}

	/** A favourite made on a page shown again is there when the page is shown once more. */
	@Test
	public void keepsTheFavouriteGoingBack() {
		AppRun.start(null);
		AppRun.login();
		Detail.openLink("23");
		OriginalDetailView detail = relatedAndBack(Detail.shown());
		UserInfoCell info = Detail.find(detail, UserInfoCell.class).get(0);
		View button = info.findViewById(R.id.button);
		// The target state is the opposite of the current one, so the test holds whether or not
		// this account has already favourited item 23.
		boolean faved = !button.isSelected();
		button.performClick();
		assertTrue(AppRun.until(() -> button.isEnabled() && button.isSelected() == faved));
		// The count text is captured after the change, so it can be compared once the page has
		// been left and shown again.
		String count = ((TextView) info.findViewById(R.id.count)).getText().toString();
		// The second round trip starts from the same page, and the favourite must survive it.
		UserInfoCell again = Detail.find(relatedAndBack(detail), UserInfoCell.class).get(0);
		assertEquals(faved, again.findViewById(R.id.button).isSelected());
		assertEquals(count, ((TextView) again.findViewById(R.id.count)).getText().toString());
	}

	/**
	 * The author's picture opens the author's page (whose follow button calls FavoriteManager.follow); the
	 * follow reaches the server and EventBus type 6. The user page itself is not run here: under Robolectric
	 * its layout never settles (the user area's UserView), so the test goes back at once and follows as its button does.
	 */
	@Test
	public void followsTheAuthor() throws Exception {
		AppRun.start(null);
		AppRun.login();
		OriginalDetailView detail = Detail.openFromFeed(MainActivity.getInstance());
		JSONObject author = detail.getDetailItem().optJSONObject("user");
		String uid = author.optString("id");
		// Tapping the author's picture must open a UserView whose Request_url parameter is the
		// author's next field.
		Detail.find(detail, UserInfoCell.class).get(0).findViewById(R.id.image).performClick();
		assertTrue(PageNavigator.getInstance().getCurrent() instanceof UserView);
		assertEquals(author.optString("next"), PageNavigator.getInstance().getCurrent().params.get("Request_url"));
		PageNavigator.getInstance().back();
		List<JSONObject> heard = new ArrayList<JSONObject>();
		// Registered only after going back, so the notices counted are those of the follow call
		// below.
		EventBus.register(6, (value, source) -> heard.add((JSONObject) value));
		String query = "method=user.get&id=" + uid;
		// The current follow state comes from the server, and the call below flips it either way.
		boolean following = Detail.api(query).optJSONObject("info").optJSONObject("sbj").optJSONObject("fav").optBoolean("faved");
		FavoriteManager manager = FavoriteManager.getInstance();
		if (following) {
			manager.unfollow(uid);
		} else {
			manager.follow(uid);
		}
		// The first notice must be of type user and carry the new state. The manager and the
		// server must agree with it.
		assertTrue(AppRun.until(() -> !heard.isEmpty()));
		assertEquals("user", heard.get(0).optString("type"));
		assertEquals(!following, heard.get(0).optJSONObject("fav").optBoolean("faved"));
		assertEquals(!following, manager.isFollowing(uid));
		assertEquals(!following, Detail.api(query).optJSONObject("info").optJSONObject("sbj").optJSONObject("fav").optBoolean("faved"));
	}

	/** An empty comment is refused with a toast; a comment is posted, then the count and the list show it; back slides the input away. */
	@Test
	public void postsAComment() throws Exception {
		MainActivity main = AppRun.start(null);
		AppRun.login();
		OriginalDetailView detail = Detail.openFromFeed(main);
		// The server's comment count before posting, which the header and the list must each
		// exceed by one afterwards.
		int before = Detail.api("method=item.getComments&id=" + detail.getItemId()).optJSONObject("info").optInt("num");
		// Page 1 of the content pager is the neighbouring image. Its comment header must not
		// change when this page gets a comment.
		OriginalDetailView next = (OriginalDetailView) Detail.find(Detail.pager(), ContentViewPager.class).get(0).getPage(1);
		assertTrue(AppRun.until(() -> next.getDetailItem() != null));
		String nextCount = "评论 " + Detail.api("method=item.getComments&id=" + next.getItemId()).optJSONObject("info").optInt("num");
		OperationBar bar = bar();
		// After the bar's button is clicked, sending with the input still empty must bring up the
		// refusal toast.
		bar.findViewById(R.id.button).performClick();
		bar.findViewById(R.id.send).performClick();
		assertTrue(AppRun.until(() -> Detail.shows(main, "内容不能为空")));
		// The nanoTime suffix makes the text unique across runs, so the search through the list
		// finds this post and not an older one.
		String text = "测试评论" + System.nanoTime();
		bar.getEditText().setText(text);
		bar.findViewById(R.id.send).performClick();
		assertTrue(AppRun.until(() -> Detail.header(detail, CommentTitleCell.class).contains("评论 " + (before + 1))));
		assertTrue(AppRun.until(() -> Detail.comments(detail).getCount() == before + 1));
		boolean listed = false;
		// Every row is scanned, and the |= keeps listed true once a matching cont is found.
		for (CellData row : Detail.comments(detail).getItems()) {
			listed |= text.equals(((JSONObject) row.data).optString("cont"));
		}
		assertTrue(listed);
		assertTrue(Detail.header(next, CommentTitleCell.class).contains(nextCount));
		// Once the send succeeds, the input must be emptied.
		assertEquals("", bar.getEditText().getText().toString());

		View screen = main.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Each check first draws the whole window into an offscreen bitmap, so the expanded state
		// is read after a draw pass.
		assertTrue(AppRun.until(() -> { screen.draw(canvas); return bar.isExpanded(); }));
		bar.findViewById(R.id.back).performClick();
		// A scrollX of 0 on the layout is taken as the input having slid back.
		assertTrue(AppRun.until(() -> { screen.draw(canvas); return bar.findViewById(R.id.layout).getScrollX() == 0; }));
	}

	/** Tapping the image shows it full screen, in its large size (item.getIcon). */
	@Test
	public void showsTheImageFullScreen() {
		AppRun.start(null);
		OriginalDetailView detail = Detail.openFromFeed(MainActivity.getInstance());
		Detail.find(detail, LargeImageCell.class).get(0).imageView.performClick();
		// ShadowDialog records the most recent dialog shown, which must be the full-screen one
		// opened by the tap.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FullScreenImageDialog);
		ImageView image = dialog.findViewById(R.id.image);
		// The image counts as loaded once it has a drawable and the loading view is GONE.
		assertTrue(AppRun.until(() -> image.getDrawable() != null && dialog.findViewById(R.id.loading).getVisibility() == View.GONE));
		// Tapping the full-screen image must close the dialog.
		image.performClick();
		assertFalse(dialog.isShowing());
	}

	/** The download button saves the large image in the download folder, showing the progress meanwhile. */
	@Test
	public void downloadsTheImage() {
		MainActivity main = AppRun.start(null);
		AppRun.login();
		OriginalDetailView detail = Detail.openFromFeed(main);
		// The expected file is named after the item id with .png in AppConfig.downloadPath. It is
		// deleted first, so a non-zero length proves this run wrote it. File.delete only returns
		// false when there is nothing to delete.
		File file = new File(AppConfig.downloadPath, detail.getItemId() + ".png");
		file.delete();
		bar().findViewById(R.id.download).performClick();
		// The download progress dialog must be the latest dialog before the file and the saved
		// toast show up.
		assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof ImageDownloadDialog));
		assertTrue(AppRun.until(() -> file.length() > 0 && Detail.shows(main, "图片已保存到")));
		// After the save, the progress dialog must be gone.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * A long press offers the wallpaper; confirmed, the large image is loaded and handed to Android's
	 * WallpaperManager, which cannot run under Robolectric (SDK 35): the flow ends in its failure toast.
	 */
	@Test
	public void setsTheWallpaper() {
		MainActivity main = AppRun.start(null);
		OriginalDetailView detail = Detail.openFromFeed(main);
		Detail.find(detail, LargeImageCell.class).get(0).imageView.performLongClick();
		// The long press must leave an AlertDialog as the latest dialog. Its positive button
		// confirms the wallpaper.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming shows a loading dialog. It must be showing at once and closed after the
		// wallpaper toast.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(AppRun.until(() -> Detail.shows(main, "壁纸设置")));
		// Prints the window's texts, so the toast wording is visible in the test output.
		System.out.println("wallpaper: " + AppRun.texts(main.getWindow().getDecorView()));
		assertFalse(loading.isShowing());
	}

	/** The share dialog shares the image to Weibo (the SDK stand-in) or hands it to the system's share sheet. */
	@Test
	public void sharesTheImage() {
		MainActivity main = AppRun.start(null);
		OriginalDetailView detail = Detail.openFromFeed(main);
		// The item's share object supplies the url and txt that the checks below compare against.
		JSONObject share = detail.getDetailItem().optJSONObject("share");
		bar().findViewById(R.id.share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog);
		dialog.findViewById(R.id.share_weibo).performClick();
		assertTrue(AppRun.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		// The first target's log lines must contain the item's share url.
		assertTrue(ShadowLog.getLogsForTag("Weibo").toString().contains(share.optString("url")));

		bar().findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_more).performClick();
		// The share_more entry starts a chooser for result. Its wrapped send intent is the
		// chooser's EXTRA_INTENT, as Intent.createChooser builds it.
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is txt, a single space, then url.
		assertEquals(share.optString("txt") + " " + share.optString("url"), send.getStringExtra(Intent.EXTRA_TEXT));
		// A RESULT_OK is fed back to the activity, after which the system-share label must appear
		// under the analytics log tag.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("系统分享"));
	}
}
