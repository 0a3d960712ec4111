/*
 * Robolectric tests that drive the search tab through the running app rather than calling search
 * code directly. Each test starts the app, acts on real views by typing into edit boxes and
 * clicking buttons, tabs and rows, then polls with AppRun.until until PageNavigator's current page
 * and its texts match. The shared helpers find the result page, the per-kind NestListView pages
 * inside its ContentViewPager, and the first visible view of a class. Going offline means clearing
 * the shadow ConnectivityManager's active network and later restoring the saved NetworkInfo.
 * Expected names and flags are read from the API over HTTP, so the assertions follow whatever data
 * the server holds.
 */
package me.ixvelin.android.IxvelinMe.search;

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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.SearchHistory;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SingleAlbumCell;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SingleImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.list.ContentListCell;
import me.ixvelin.android.IxvelinMe.ui.cell.search.HotSearchCell;
import me.ixvelin.android.IxvelinMe.ui.cell.user.UserCell;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.NestListView;
import me.ixvelin.android.IxvelinMe.ui.view.detail.ImagePagerView;
import me.ixvelin.android.IxvelinMe.ui.view.list.ImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.search.SearchResultView;
import me.ixvelin.android.IxvelinMe.ui.view.search.SearchView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserView;
import me.ixvelin.framework.api.ApiConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.ui.view.widget.ContentViewPager;
import me.ixvelin.framework.widget.PullListLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search tab: hot tags, tips while typing, results by image, album, member and tag, the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void hotTagsAreListedAndATagSearchesForIt() {
		SearchView search = openSearchTab();
		ListView tags = ((PullListLayout) search.findViewById(R.id.pulllist)).getListView();
		// Waits until more than ten hot tags are in the adapter, so the first cell found below
		// belongs to a loaded list.
		assertTrue(AppRun.until(() -> tags.getAdapter().getCount() > 10));
		HotSearchCell first = find(tags, HotSearchCell.class);
		// The row's first text is its rank counted from one, so the cell at list position 0 must
		// read "1".
		int position = tags.getPositionForView(first);
		List<String> row = AppRun.texts(first);
		assertEquals(String.valueOf(position + 1), row.get(0));
		String tag = row.get(1);

		// Clicking the row opens a result page whose texts contain the title 搜索"tag", built from
		// the tag read off the same row.
		tags.performItemClick(first, position, 0);
		SearchResultView result = resultPage();
		assertTrue(AppRun.texts(result).contains("搜索\"" + tag + "\""));
		// Page 0 of the pager is the first result kind; it must get rows without any tab being
		// clicked.
		assertTrue(AppRun.until(() -> child(result, 0).adapter.getCount() > 0));

		// back on the search page the tags are there again, from its kept content
		PageNavigator.getInstance().back();
		assertTrue(AppRun.until(() -> PageNavigator.getInstance().getCurrent() instanceof SearchView));
		// Read only after the wait, so this is the search page that is current once back has
		// finished.
		BasePagerView again = PageNavigator.getInstance().getCurrent();
		assertTrue(AppRun.until(() -> AppRun.texts(again).contains(tag)));
	}

	@Test
	public void typingShowsTipsATipSearchesAndAnEmptySearchIsRefused() {
		SearchView search = openSearchTab();
		// the toast's message (it hides again after three seconds of the app's clock)
		TextView toast = (TextView) MainActivity.getInstance().findViewById(R.id.toast).findViewById(R.id.subtitle);
		EditText edit = (EditText) search.findViewById(R.id.edit);
		ListView tips = (ListView) search.findViewById(R.id.list);
		// Visibility is toggled on the list's parent box, not on the list, so the assertions check
		// the box.
		View tipsBox = (View) tips.getParent();

		edit.setText("猫");
		assertTrue(AppRun.until(() -> tipsBox.getVisibility() == View.VISIBLE && tips.getChildCount() > 0));
		for (String tip : AppRun.texts(tips)) {
			assertTrue(tip, tip.contains("猫"));
		}
		// The first tip is matched exactly, so this assertion depends on the order the server
		// returns tips in.
		assertEquals("猫咪", AppRun.texts(tips).get(0));
		// words without tips hide them
		edit.setText("zzqq");
		assertTrue(AppRun.until(() -> tipsBox.getVisibility() == View.GONE));

		// an empty search is refused, and so is one without a network
		List<String> history = SearchHistory.getAll();
		// A query of only spaces counts as empty and gets the same refusal as "".
		edit.setText("   ");
		search.findViewById(R.id.button).performClick();
		assertTrue(AppRun.until(() -> toast.getText().toString().equals("内容不能为空")));
		// The saved NetworkInfo must be restored before any later step that loads over the
		// network.
		NetworkInfo network = offline();
		edit.setText("猫");
		search.findViewById(R.id.button).performClick();
		assertTrue(AppRun.until(() -> toast.getText().toString().equals("请检查网络连接")));
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		// A refused search leaves the very same search page current.
		assertTrue(PageNavigator.getInstance().getCurrent() == search);
		assertEquals(history, SearchHistory.getAll());

		// a tip searches for it
		edit.setText("猫");
		assertTrue(AppRun.until(() -> tipsBox.getVisibility() == View.VISIBLE && tips.getChildCount() > 0));
		// Position 0 is the first tip, which was shown above to be 猫咪.
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		SearchResultView result = resultPage();
		assertEquals("猫咪", ((EditText) result.findViewById(R.id.edit)).getText().toString());
		assertTrue(AppRun.until(() -> child(result, 0).adapter.getCount() > 0));

		// on the results, a tip searches again in place
		EditText resultEdit = (EditText) result.findViewById(R.id.edit);
		ListView resultTips = (ListView) result.findViewById(R.id.list);
		resultEdit.setText("小");
		assertTrue(AppRun.until(() -> AppRun.texts(resultTips).contains("小鹿")));
		// The position argument, taken from the index of 小鹿 among the list's texts, is what picks
		// the tip.
		resultTips.performItemClick(resultTips.getChildAt(0), AppRun.texts(resultTips).indexOf("小鹿"), 0);
		assertTrue(AppRun.until(() -> AppRun.texts(result).contains("搜索\"小鹿\"")));
		// Searching from a tip on the result page reuses the same SearchResultView instead of
		// opening a new page, hides the tips and puts the word first in the history.
		assertTrue(PageNavigator.getInstance().getCurrent() == result);
		assertEquals(View.GONE, ((View) resultTips.getParent()).getVisibility());
		assertEquals("小鹿", SearchHistory.getAll().get(0));
	}

	@Test
	public void resultsSwitchBetweenKindsAndOpenTheirPages() throws Exception {
		SearchView search = openSearchTab();
		// Logged in before searching, so results are loaded for a signed-in user.
		AppRun.login();
		SearchResultView result = searchFor(search, "风景");
		// The expected album name is the first item the API itself returns for this query and
		// kind.
		String album = api("method=search&type=album&query=" + URLEncoder.encode("风景", "UTF-8")).getJSONArray("item").getJSONObject(0).getString("name");
		ViewGroup tabs = (ViewGroup) result.findViewById(R.id.tab);
		// The first tab is selected by default, and only its page loads; page 1 stays empty until
		// its tab is clicked.
		assertTrue(tabs.getChildAt(0).isSelected());
		assertTrue(AppRun.until(() -> child(result, 0).adapter.getCount() == 3));
		assertEquals(0, child(result, 1).adapter.getCount());

		// a kind that fails to load says so; searching again loads it
		NetworkInfo network = offline();
		// Clicked while offline: the tab still becomes selected and its page shows the failure
		// text instead of rows.
		tabs.getChildAt(1).performClick();
		assertTrue(AppRun.until(() -> AppRun.texts(child(result, 1)).contains("网络不给力，下拉再试试")));
		assertTrue(tabs.getChildAt(1).isSelected());
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		// After the network is restored, the search button reloads the kind on the selected tab,
		// here the albums.
		result.findViewById(R.id.button).performClick();
		assertTrue(AppRun.until(() -> AppRun.texts(child(result, 1)).contains(album)));
		// Tab 2 (members) has no match for this word and shows the empty text; tab 3 shows the
		// tag's description.
		tabs.getChildAt(2).performClick();
		assertTrue(AppRun.until(() -> AppRun.texts(child(result, 2)).contains("没有找到相关内容")));
		tabs.getChildAt(3).performClick();
		assertTrue(AppRun.until(() -> AppRun.texts(child(result, 3)).contains("山川湖海，四季风光。")));

		// each result opens its page; back, the results are as they were left
		open(find(child(result, 3).listView, ContentListCell.class), ImageListView.class, "风景");
		SearchResultView back = backToResult(3);
		((ViewGroup) back.findViewById(R.id.tab)).getChildAt(1).performClick();
		assertTrue(AppRun.until(() -> find(child(back, 1).listView, SingleAlbumCell.class) != null));
		open(find(child(back, 1).listView, SingleAlbumCell.class), AlbumPagerView.class, album);
		SearchResultView back2 = backToResult(1);
		((ViewGroup) back2.findViewById(R.id.tab)).getChildAt(0).performClick();
		assertTrue(AppRun.until(() -> find(child(back2, 0).listView, SingleImageCell.class) != null));
		open(find(child(back2, 0).listView, SingleImageCell.class), ImagePagerView.class, null);
		// The image pager gets the ids of the listed images in its params: 9 for this search.
		assertEquals(9, ((List) PageNavigator.getInstance().getCurrent().params.get("Request_item_ids")).size());
		SearchResultView back3 = backToResult(0);

		// members show whether one follows them, as the server says
		((EditText) back3.findViewById(R.id.edit)).setText("小鹿");
		back3.findViewById(R.id.button).performClick();
		((ViewGroup) back3.findViewById(R.id.tab)).getChildAt(2).performClick();
		assertTrue(AppRun.until(() -> find(child(back3, 2).listView, UserCell.class) != null));
		UserCell member = find(child(back3, 2).listView, UserCell.class);
		// Asked with the login token so that fav.faved says whether this user follows the member.
		boolean followed = api("method=search&type=user&query=" + URLEncoder.encode("小鹿", "UTF-8") + "&token=" + ApiConfig.token)
				.getJSONArray("item").getJSONObject(0).getJSONObject("fav").getBoolean("faved");
		assertEquals(followed ? "取消关注" : "关注", ((TextView) member.findViewById(R.id.button)).getText().toString());
		// The member cell opens that member's page, titled with the name.
		open(member, UserView.class, "小鹿");
	}

	@Test
	public void resultsArePaged() throws Exception {
		// thirty-one albums of 云朵's named alike: more than the first page of thirty
		JSONObject found = api("method=search&type=album&limit=50&query=" + URLEncoder.encode("翻页专辑", "UTF-8"));
		// Creates only the albums still missing, numbered from the current count, so repeated runs
		// stop at 31: with 28 found it adds 翻页专辑28 to 翻页专辑30.
		if (found.getJSONArray("item").length() < 31) {
			String token = api("method=user.login&name=" + URLEncoder.encode("云朵", "UTF-8") + "&password=yunduo").getString("token");
			for (int i = found.getJSONArray("item").length(); i < 31; i++) {
				api("method=album.add&token=" + token + "&name=" + URLEncoder.encode("翻页专辑" + i, "UTF-8"));
			}
		}
		SearchResultView result = searchFor(openSearchTab(), "翻页专辑");
		((ViewGroup) result.findViewById(R.id.tab)).getChildAt(1).performClick();
		NestListView albums = child(result, 1);
		// 10 and then 11 rows fit three albums to a row: the first 30 albums fill 10 rows and the
		// 31st starts an 11th.
		assertTrue(AppRun.until(() -> albums.adapter.getCount() == 10));
		// Selecting the last row scrolls to the end of the list, which is what loads the next
		// page.
		albums.listView.setSelection(albums.listView.getCount() - 1);
		assertTrue(AppRun.until(() -> albums.adapter.getCount() == 11));
		assertTrue(AppRun.until(() -> AppRun.texts(albums).contains("没有更多了")));
		// After the end text no further row is added.
		assertEquals(11, albums.adapter.getCount());
	}

	@Test
	public void searchedWordsAreKeptNewestFirst() {
		SearchResultView result = searchFor(openSearchTab(), "建筑");
		// The first search already writes its word at the head of the history.
		assertEquals("建筑", SearchHistory.getAll().get(0));
		EditText edit = (EditText) result.findViewById(R.id.edit);
		edit.setText("旅行");
		result.findViewById(R.id.button).performClick();
		assertTrue(AppRun.until(() -> AppRun.texts(result).contains("搜索\"旅行\"")));
		// Searching 建筑 again moves it back in front of 旅行 instead of adding a second entry.
		edit.setText("建筑");
		result.findViewById(R.id.button).performClick();
		List<String> history = SearchHistory.getAll();
		assertEquals("建筑", history.get(0));
		assertEquals("旅行", history.get(1));
		// The first and last index being equal shows that 建筑 occurs only once.
		assertEquals(history.indexOf("建筑"), history.lastIndexOf("建筑"));
		// An empty query is refused, so the history stays as it was and never holds "".
		edit.setText("");
		result.findViewById(R.id.button).performClick();
		assertEquals(history, SearchHistory.getAll());
		assertFalse(history.contains(""));
	}

	/** The app started, its search tab clicked: the search page with its hot tags. */
	private static SearchView openSearchTab() {
		// A fresh app start; the current page is the first tab, whose R.id.search view opens the
		// search tab.
		AppRun.start(null);
		PageNavigator.getInstance().getCurrent().findViewById(R.id.search).performClick();
		// Also waits for a visible HotSearchCell, so callers get a search page whose tags have
		// loaded.
		assertTrue(AppRun.until(() -> PageNavigator.getInstance().getCurrent() instanceof SearchView
				&& find(PageNavigator.getInstance().getCurrent(), HotSearchCell.class) != null));
		return (SearchView) PageNavigator.getInstance().getCurrent();
	}

	private static SearchResultView searchFor(SearchView search, String query) {
		((EditText) search.findViewById(R.id.edit)).setText(query);
		search.findViewById(R.id.button).performClick();
		SearchResultView result = resultPage();
		// Checks the title right after the switch, with no wait, so the title must already be set
		// when the page becomes current.
		assertTrue(AppRun.texts(result).contains("搜索\"" + query + "\""));
		return result;
	}

	private static SearchResultView resultPage() {
		assertTrue(AppRun.until(() -> PageNavigator.getInstance().getCurrent() instanceof SearchResultView));
		return (SearchResultView) PageNavigator.getInstance().getCurrent();
	}

	private static NestListView child(SearchResultView result, int index) {
		// getPage can give null for a page not created yet; backToResult checks for that before
		// reading the adapter.
		return (NestListView) ((ContentViewPager) result.findViewById(R.id.pager)).getPage(index);
	}

	/** Clicks a result: the page of kind opens, titled title. */
	private static void open(View cell, Class kind, String title) {
		cell.performClick();
		assertTrue(AppRun.until(() -> kind.isInstance(PageNavigator.getInstance().getCurrent())));
		// A null title skips the text check; the image pager is opened with null.
		if (title != null) {
			assertTrue(AppRun.until(() -> AppRun.texts(PageNavigator.getInstance().getCurrent()).contains(title)));
		}
	}

	/** Back from a result's page: the results again, on the tab left, with its results. */
	private static SearchResultView backToResult(int tab) {
		// The wait checks the selected tab and its rows, so a page that came back empty fails
		// here.
		PageNavigator.getInstance().back();
		SearchResultView result = resultPage();
		assertTrue(AppRun.until(() -> ((ViewGroup) result.findViewById(R.id.tab)).getChildAt(tab).isSelected()
				&& child(result, tab) != null && child(result, tab).adapter.getCount() > 0));
		return result;
	}

	private static <T extends View> T find(View view, Class<T> kind) {
		// A matching view that is not VISIBLE is skipped, but its children are still searched; the
		// walk is depth-first and returns the first hit.
		if (kind.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			return kind.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), kind);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** No network until the network returned is given back. */
	private static NetworkInfo offline() {
		// Returns the network that was active so the caller can restore it with
		// setActiveNetworkInfo.
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		return network;
	}

	private static JSONObject api(String query) throws Exception {
		// The whole body is read as UTF-8 and parsed as one JSON object; try-with-resources closes
		// the stream even when parsing throws.
		try (InputStream in = new URL(AppRun.API + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
