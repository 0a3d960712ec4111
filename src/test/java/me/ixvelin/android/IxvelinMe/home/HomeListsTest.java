/*
 * Robolectric tests that drive the home screen's list pages and check them against the API's own
 * answers. Each test calls Home.start first, then reaches a page by clicking a cell or by pushing
 * a PageRequest built in open. It reads the shown page's request URL and row count and compares
 * them with Home.count or Home.api for the same query. PageNavigator is one shared page stack, and
 * back() returns to the page beneath. Tests that swap AppConfig.apiUrl restore it in a finally
 * block, so later tests reach the normal API again.
 */
package me.ixvelin.android.IxvelinMe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Vector;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SingleImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SingleImageWithTextCell;
import me.ixvelin.android.IxvelinMe.ui.cell.list.AlbumListCell;
import me.ixvelin.android.IxvelinMe.ui.cell.list.CategoryListCell;
import me.ixvelin.android.IxvelinMe.ui.cell.list.ContentListCell;
import me.ixvelin.android.IxvelinMe.ui.cell.main.CategoryTagCell;
import me.ixvelin.android.IxvelinMe.ui.dialog.ShareDialog;
import me.ixvelin.android.IxvelinMe.ui.view.album.NewEditAlbumView;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentView;
import me.ixvelin.android.IxvelinMe.ui.view.detail.ImagePagerView;
import me.ixvelin.android.IxvelinMe.ui.view.list.AlbumListView;
import me.ixvelin.android.IxvelinMe.ui.view.list.CategoryListView;
import me.ixvelin.android.IxvelinMe.ui.view.list.ContentListView;
import me.ixvelin.android.IxvelinMe.ui.view.list.ImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.main.CategoryView;
import me.ixvelin.android.IxvelinMe.ui.view.main.MainView;
import me.ixvelin.android.IxvelinMe.ui.view.main.RankView;
import me.ixvelin.android.IxvelinMe.ui.view.main.RecommendView;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The lists the home cells open: categories and tags, images with their header, albums; their cache, empty and failed loads. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

	/**
	 * The request names the view class to build, and its params carry the full API URL (AppRun.API
	 * plus the query) and the title bar text.
	 */
	static void open(Class view, String query, String title) {
		PageRequest request = new PageRequest(view.getName());
		request.getParams().put("Request_url", AppRun.API + query);
		request.getParams().put("Display_title_name", title);
		PageNavigator.getInstance().open(request);
	}

	/** The title's button clicked: the menu it shows, if any. */
	static PopupWindow titleButton() {
		((BaseContentView) Home.current()).getTitleBar().findViewById(R.id.button).performClick();
		// The idle lets the click's popup appear before Robolectric is asked for the most recent
		// popup window.
		AppRun.idle(300);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aCategoryOpensItsTagsAndATagItsImages() {
		Home.start();
		Home.select(2);
		Home.find(Home.child(CategoryView.class), SingleImageWithTextCell.class, "自然").performClick();
		ContentListView tags = Home.shown(ContentListView.class);
		assertTrue(Home.url(tags).endsWith("category.getTags&id=1"));
		assertEquals(Home.count("method=uranus.category.getTags&id=1"), Home.rows(tags));
		Home.find(tags, ContentListCell.class, "风景").performClick();
		ImageListView images = Home.shown(ImageListView.class);
		assertTrue(Home.url(images).endsWith("tag.get&name=风景"));
		// Image lists put three images in a row, rounded up: 7 images give (7 + 2) / 3 = 3 rows.
		assertEquals((Home.count("method=tag.get&name=" + Uri.encode("风景")) + 2) / 3, Home.rows(images));

		PopupWindow menu = titleButton();
		assertTrue(Home.texts(menu.getContentView()).contains("花卉"));
		// Position 1 is the second entry of the menu's first list, and the next line expects it to
		// open the 花卉 tag.
		Home.find(menu.getContentView(), ListView.class).get(0).performItemClick(null, 1, 1);
		// The wait ends only on a page other than the old image list whose URL names the chosen
		// tag.
		assertTrue(AppRun.until(() -> Home.current() != images && Home.url(Home.current()).endsWith("tag.get&name=花卉")));
		PageNavigator.getInstance().back();
		assertTrue(Home.current() instanceof ContentListView);

		PageNavigator.getInstance().back();
		CategoryView categories = Home.child(CategoryView.class);
		// Scrolling to the last row makes the list build the CategoryTagCells at its bottom, so
		// find can reach them.
		categories.listView.setSelection(categories.listView.getCount() - 1);
		AppRun.idle(300);
		CategoryTagCell hot = Home.find(categories, CategoryTagCell.class).get(0);
		// The tag's shown name is kept so the URL of the page it opens can be matched against it.
		String name = ((TextView) hot.findViewById(R.id.title)).getText().toString();
		hot.performClick();
		assertTrue(Home.url(Home.shown(ImageListView.class)).endsWith("tag.get&name=" + name));
	}

	@Test
	public void theCategoryListOpensACategoryTags() {
		Home.start();
		open(CategoryListView.class, "method=uranus.category.getTags", "分类");
		CategoryListView categories = Home.shown(CategoryListView.class);
		// The category list has one row per category the API returns.
		assertEquals(Home.count("method=uranus.category.getTags"), Home.rows(categories));
		Home.find(categories, CategoryListCell.class, "艺术").performClick();
		ContentListView tags = Home.shown(ContentListView.class);
		assertTrue(Home.url(tags).endsWith("category.getTags&id=2"));
		assertTrue(Home.texts(tags).contains("手绘"));
	}

	@Test
	public void anAlbumImageListHeaderFavouritesTheAlbumAndTheTitleShares() {
		Home.start();
		AppRun.login();
		open(ImageListView.class, "method=album.get&id=4", "画画的日子");
		ImageListView album = Home.shown(ImageListView.class);
		assertTrue(Home.texts(album).contains("插画与手绘。"));
		View fav = album.findViewById(R.id.imagebutton);
		boolean faved = fav.isSelected();
		// fnum in the album's info.sbj is its favourite count on the server, read before the first
		// click.
		int count = Home.api("method=album.get&id=4").optJSONObject("info").optJSONObject("sbj").optInt("fnum");
		fav.performClick();
		// The button is enabled again only after the toggle's request ends, so the server's count
		// can be checked next; a favourited album loses one, an unfavourited one gains one.
		assertTrue(AppRun.until(() -> fav.isSelected() != faved && fav.isEnabled()));
		assertEquals(count + (faved ? -1 : 1), Home.api("method=album.get&id=4").optJSONObject("info").optJSONObject("sbj").optInt("fnum"));
		fav.performClick();
		assertTrue(AppRun.until(() -> fav.isSelected() == faved && fav.isEnabled()));
		assertEquals(count, Home.api("method=album.get&id=4").optJSONObject("info").optJSONObject("sbj").optInt("fnum"));

		// In an album's image list the title button opens the share dialog, not a popup menu.
		titleButton();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anImageOfAListOpensItsDetailAmongTheListImages() {
		Home.start();
		open(ImageListView.class, "method=tag.get&name=" + Uri.encode("风景"), "风景");
		Home.find(Home.shown(ImageListView.class), SingleImageCell.class).get(2).performClick();
		assertTrue(AppRun.until(() -> Home.current() instanceof ImagePagerView));
		JSONArray items = Home.api("method=tag.get&name=" + Uri.encode("风景")).optJSONArray("item");
		// The pager gets one id per image of the list, each the item's next link, and starts at
		// the clicked index 2.
		List links = (List) Home.current().params.get("Request_item_ids");
		assertEquals(items.length(), links.size());
		assertEquals(items.optJSONObject(2).optString("next"), links.get(2));
		assertEquals(2, Home.current().params.get("Display_pager_current"));
	}

	@Test
	public void ownAlbumsOfferANewAlbumAndOpenAnAlbumWithItsMenu() {
		Home.start();
		AppRun.login();
		open(AlbumListView.class, "method=uranus.self.getAlbums&type=mine", "我的专辑");
		AlbumListView albums = Home.shown(AlbumListView.class);
		// Rows of the "mine" album list equal the count the API gives for user 1's albums.
		assertEquals(Home.count("method=user.getAlbums&id=1"), Home.rows(albums));
		Home.find(albums, TextView.class, "新建专辑").performClick();
		assertTrue(Home.current() instanceof NewEditAlbumView);
		PageNavigator.getInstance().back();

		Home.find(Home.shown(AlbumListView.class), AlbumListCell.class, "旧时光").performClick();
		assertTrue(Home.url(Home.shown(ImageListView.class)).endsWith("album.get&id=8"));
		PopupWindow menu = titleButton();
		assertTrue(menu.isShowing());
		// An own album's menu has exactly these three entries, in this order.
		assertEquals("[添加图片, 删除图片, 分享]", Home.texts(menu.getContentView()));
	}

	@Test
	public void listsShowTheirContentAgainComingBackWithoutAskingTheServer() throws Exception {
		Home.start();
		// The feed's row count is taken now, to be compared when the test comes back to it.
		int feedRows = Home.child(RecommendView.class).adapter.getCount();
		open(ImageListView.class, "method=chart.getTopItems", "热门图片");
		ImageListView images = Home.shown(ImageListView.class);
		int imageRows = Home.rows(images);
		Home.find(images, SingleImageCell.class).get(0).performClick();
		assertTrue(AppRun.until(() -> Home.current() instanceof ImagePagerView));
		// The wait lets the pages' pending loads end before the server is swapped.
		AppRun.idle(1000);

		List<String> asked = new Vector<String>();
		// From here, requests go to a server that records each query in asked; the finally block
		// restores AppConfig.apiUrl and stops it.
		HttpServer server = Home.failing(asked);
		try {
			PageNavigator.getInstance().back();
			assertEquals(imageRows, Home.rows(Home.current()));
			PageNavigator.getInstance().back();
			assertEquals(feedRows, Home.child(RecommendView.class).adapter.getCount());
			AppRun.idle(1000);
			// No query reached the server, so both pages were rebuilt from what they kept.
			assertEquals("[]", asked.toString());
		} finally {
			AppConfig.apiUrl = AppRun.API;
			server.stop(0);
		}
	}

	@Test
	public void aFailedLoadMoreWaitsForTheUserToScrollAgain() throws Exception {
		Home.start();
		open(ImageListView.class, "method=tag.get&name=" + Uri.encode("猫咪"), "猫咪");
		List<String> asked = new Vector<String>();
		HttpServer server = Home.failing(asked);
		try {
			ImageListView images = Home.shown(ImageListView.class);
			// Opening the page starts a load that hits the failing server.
			assertTrue(AppRun.until(() -> asked.size() > 0));
			AppRun.idle(2000);
			// Two seconds later the count is still one: a failed load is not retried on its own.
			assertEquals(1, asked.size());
			// Dragging the list asks again, and the count then settles at exactly one more query.
			Home.drag(images, 300, 100);
			assertTrue(AppRun.until(() -> asked.size() > 1));
			AppRun.idle(2000);
			assertEquals(2, asked.size());
		} finally {
			AppConfig.apiUrl = AppRun.API;
			server.stop(0);
		}
	}

	@Test
	public void emptyAndFailedLoadsSaySo() {
		Home.start();
		// A search with no results shows the empty text and no rows.
		open(ImageListView.class, "method=search&query=" + Uri.encode("没有这种图"), "搜索");
		assertTrue(AppRun.until(() -> Home.texts(Home.current()).contains("这里什么都没有")));
		assertEquals(0, Home.rows(Home.current()));
		// An unknown tag makes the load fail, and the page shows the pull-to-retry text.
		open(ImageListView.class, "method=tag.get&name=nosuchtag", "没有");
		assertTrue(AppRun.until(() -> Home.texts(Home.current()).contains("网络不给力，下拉再试试")));

		PageNavigator.getInstance().back();
		PageNavigator.getInstance().back();
		Home.child(RecommendView.class);
		// The API is pointed at a local port where the test expects no answer, so every load from
		// here fails.
		AppConfig.apiUrl = "http://127.0.0.1:1/api?";
		try {
			Home.select(0);
			assertTrue(AppRun.until(() -> Home.texts(Home.current()).contains("网络不给力，下拉再试试")));
			// Tab 0 holds RankView, which had no rows before the API failed, so it shows the
			// failure text and no rows.
			assertTrue(((MainView) Home.current()).getCurrentChild() instanceof RankView);
			assertEquals(0, Home.rows(((MainView) Home.current()).getCurrentChild()));
		} finally {
			AppConfig.apiUrl = AppRun.API;
		}
	}
}
