/*
 * Robolectric tests of the home tab's child lists: the recommended feed with its banner, the rank
 * sections and the member groups. Each test starts through Home.start, which pauses Robolectric's
 * choreographer. It reaches a list with Home.child or Home.shown, which wait for the page type and
 * at least one adapter row, then idle 300 ms. Rows, texts and request URLs are then compared with
 * the server's own answers, fetched without a token by Home.api.
 */
package me.ixvelin.android.IxvelinMe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.ui.cell.main.CategoryPagerCell;
import me.ixvelin.android.IxvelinMe.ui.cell.main.MainTopTab;
import me.ixvelin.android.IxvelinMe.ui.cell.main.MemberCell;
import me.ixvelin.android.IxvelinMe.ui.cell.main.MemberTitleCell;
import me.ixvelin.android.IxvelinMe.ui.cell.rank.RankSingleImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.rank.RankTitleCell;
import me.ixvelin.android.IxvelinMe.ui.view.list.AlbumListView;
import me.ixvelin.android.IxvelinMe.ui.view.list.ImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.main.MainView;
import me.ixvelin.android.IxvelinMe.ui.view.main.MemberView;
import me.ixvelin.android.IxvelinMe.ui.view.main.RankView;
import me.ixvelin.android.IxvelinMe.ui.view.main.RecommendView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserView;
import me.ixvelin.framework.ui.view.PageNavigator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The home tab: the recommended feed, the rank charts and the member groups, as the app shows them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	@Test
	public void recommendShowsTheNewestImagesUnderTheBanner() {
		Home.start();
		RecommendView feed = Home.child(RecommendView.class);
		// Feed items are laid out three to a row, so the rows are the item count divided by three,
		// rounded up. For example, 7 items make 3 rows and 6 items make 2.
		assertEquals((Home.count("method=uranus.items.get") + 2) / 3, feed.adapter.getCount());
		CategoryPagerCell banner = Home.find(feed, CategoryPagerCell.class).get(0);
		assertTrue(banner.getPager().getHeight() > 0);
		JSONArray entries = Home.api("method=uranus.items.get").optJSONObject("info").optJSONArray("banner");
		// The layout inside the banner holds one child per banner entry from the feed's info.
		assertEquals(entries.length(), ((ViewGroup) banner.findViewById(R.id.layout)).getChildCount());
		ImageView page = Home.find(banner.getPager(), ImageView.class).get(0);
		JSONObject entry = (JSONObject) page.getTag();
		// Each banner page's tag is its entry. It is matched by its JSON text, because JSONObject
		// has no value equality.
		assertTrue(entries.toString().contains(entry.toString()));
		page.performClick();
		ImageListView list = Home.shown(ImageListView.class);
		assertEquals(entry.optString("next"), list.params.get("Request_url"));
		assertTrue(Home.texts(list).contains(entry.optString("name")));
	}

	@Test
	public void recommendLoadsMoreAtTheEndAndRefreshesPulledDown() {
		Home.start();
		RecommendView feed = Home.child(RecommendView.class);
		int firstPage = feed.adapter.getCount();
		// Selecting the last row reaches the end of the list, which must load the next page.
		feed.listView.setSelection(feed.listView.getCount() - 1);
		assertTrue(AppRun.until(() -> feed.adapter.getCount() > firstPage));
		// After one more page, nextOffset is 30 plus that page's count. For example, 12 items at
		// offset 30 give 42.
		assertEquals(30 + Home.count("method=uranus.items.get&offset=30"), feed.nextOffset);
		feed.listView.setSelection(feed.listView.getCount() - 1);
		// Reaching the end again with nothing left must put the load-more state at 4, with the
		// no-more text shown.
		assertTrue(AppRun.until(() -> feed.pullListLayout.getLoadMoreState() == 4));
		assertTrue(Home.texts(feed).contains("没有更多了"));

		feed.listView.setSelection(0);
		AppRun.idle(300);
		// A finger is dragged down 400 px from the top of the list.
		Home.drag(feed.pullListLayout, 200, 600);
		// Right after the release the refresh state is 3. It must return to 1 once the refresh
		// ends.
		assertEquals(3, feed.pullListLayout.getRefreshState());
		assertTrue(AppRun.until(() -> feed.pullListLayout.getRefreshState() == 1));
		// Refreshing must reset the list to its first page and the offset to 30.
		assertEquals(firstPage, feed.adapter.getCount());
		assertEquals(30, feed.nextOffset);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void topTabHidesScrollingDownAndShowsScrollingUp() {
		View screen = Home.start().getWindow().getDecorView();
		RecommendView feed = Home.child(RecommendView.class);
		MainTopTab tab = ((MainView) Home.current()).getTopTab();
		assertEquals(0, tab.getScrollY());
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Dragging the finger up moves the content down. The tab must scroll by its full height,
		// out of view.
		Home.drag(feed.listView, 400, 100);
		assertTrue(AppRun.until(() -> {
			screen.draw(canvas);
			return tab.getScrollY() == tab.getHeight();
		}));
		// Dragging back down must bring the tab fully back, to a scrollY of 0.
		Home.drag(feed.listView, 100, 300);
		assertTrue(AppRun.until(() -> {
			screen.draw(canvas);
			return tab.getScrollY() == 0;
		}));
	}

	@Test
	public void rankSectionsOpenTheirFullLists() {
		Home.start();
		// Index 0 of the top tab opens the rank list.
		Home.select(0);
		Home.find(Home.child(RankView.class), RankTitleCell.class, "热门图片").performClick();
		ImageListView items = Home.shown(ImageListView.class);
		// Home.url decodes Request_url before the endsWith check.
		assertTrue(Home.url(items).endsWith("method=chart.getTopItems"));
		// Top items are grouped three to a row, as in the feed.
		assertEquals((Home.count("method=chart.getTopItems") + 2) / 3, Home.rows(items));

		PageNavigator.getInstance().back();
		Home.find(Home.child(RankView.class), RankTitleCell.class, "热门专辑").performClick();
		AlbumListView albums = Home.shown(AlbumListView.class);
		JSONArray top = Home.api("method=chart.getTopAlbums").optJSONArray("item");
		assertEquals(top.length(), Home.rows(albums));
		assertTrue(Home.texts(albums).contains(top.optJSONObject(0).optString("name")));

		PageNavigator.getInstance().back();
		RankView rank = Home.child(RankView.class);
		// The list is scrolled to its end so the users section is on screen. Home.find only
		// returns views that are shown.
		rank.listView.setSelection(rank.listView.getCount() - 1);
		AppRun.idle(300);
		Home.find(rank, RankTitleCell.class, "热门用户").performClick();
		UserListView users = Home.shown(UserListView.class);
		assertTrue(Home.url(users).endsWith("method=chart.getTopUsers"));
		// Users are one to a row, so the rows equal the entries.
		assertEquals(Home.count("method=chart.getTopUsers"), Home.rows(users));
	}

	@Test
	public void moreRankingsShowTheMemberGroupsAndAMemberHisPage() {
		Home.start();
		MemberView members = members();
		assertTrue(Home.texts(members).contains("人气达人"));
		JSONArray groups = Home.api("method=uranus.users.get").optJSONArray("item");
		// Rows are one title per group plus one per member. For example, two groups of 3 and 4
		// make 2 + 3 + 4 = 9.
		int rows = groups.length();
		for (int i = 0; i < groups.length(); i++) {
			rows += groups.optJSONObject(i).optJSONArray("item").length();
		}
		assertEquals(rows, members.adapter.getCount());

		Home.find(members, MemberCell.class, "小鹿").performClick();
		assertTrue(AppRun.until(() -> Home.current() instanceof UserView && Home.texts(Home.current()).contains("摄影爱好者")));
		// The member row opens the user page of id 2, whose texts must include the profile line.
		assertTrue(Home.url(Home.current()).endsWith("method=user.get&id=2"));

		PageNavigator.getInstance().back();
		Home.find(Home.child(MemberView.class), MemberTitleCell.class, "人气达人").performClick();
		UserListView group = Home.shown(UserListView.class);
		// The group title opens a user list whose URL ends in type=star. It holds as many rows as
		// that query returns.
		assertTrue(Home.url(group).endsWith("type=star"));
		assertEquals(Home.count("method=uranus.users.get&type=star"), Home.rows(group));
	}

	/** A member row scrolled off and back (detached, then bound again) still shows its follow. */
	@Test
	public void aMemberScrolledOffAndBackShowsItsFollow() {
		Home.start();
		AppRun.login();
		MemberView members = members();
		MemberCell first = Home.find(members, MemberCell.class, "小鹿");
		assertTrue(AppRun.until(() -> {
			// The list is scrolled 50 px per check until the first member row is detached. It is
			// then scrolled back until the row is attached again.
			members.listView.scrollListBy(50);
			return !first.isAttachedToWindow();
		}));
		assertTrue(AppRun.until(() -> {
			members.listView.scrollListBy(-50);
			return first.isAttachedToWindow();
		}));
		TextView button = (TextView) first.findViewById(R.id.button);
		String before = button.getText().toString();
		button.performClick();
		// The follow button's text must change after the click, showing that the rebound row still
		// handles follows.
		assertTrue(AppRun.until(() -> !before.equals(button.getText().toString())));
	}

	/** On a screen where the small rank images keep their first width, they still take their height: two of them as tall as the first. */
	@Test
	@Config(qualifiers = "w336dp")
	public void rankImagesTakeTheirSizeOnAnyScreen() {
		Home.start();
		Home.select(0);
		List<RankSingleImageCell> cells = Home.find(Home.child(RankView.class), RankSingleImageCell.class);
		int first = cells.get(0).findViewById(R.id.image).getHeight();
		int small = cells.get(1).findViewById(R.id.image).getHeight();
		// The first image's height must equal two small heights plus one image_margin. For
		// example, small images of 100 px with an 8 px margin give 208.
		assertEquals(first, 2 * small + cells.get(0).getResources().getDimensionPixelSize(R.dimen.image_margin));
	}

	/** The member groups, through the rank tab's "more rankings". */
	private static MemberView members() {
		Home.select(0);
		RankView rank = Home.child(RankView.class);
		// The list is scrolled to its end so the more-rankings entry is on screen to be found.
		rank.listView.setSelection(rank.listView.getCount() - 1);
		AppRun.idle(300);
		Home.find(rank, TextView.class, "查看更多排行").performClick();
		return Home.child(MemberView.class);
	}
}
