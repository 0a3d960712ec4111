/*
 * Robolectric tests of the album page. Each test starts the app through AppRun and opens an album
 * either through Albums.open or from a link. It then checks what the page shows against answers
 * read straight from the API with Albums.api and Albums.album. Server state is read again after
 * each UI action, so every assertion compares the screen with what the server kept. The favourite
 * check is shared by the album page header and the image list header through one helper that
 * clicks twice, so the album ends each round in the state it started.
 */
package me.ixvelin.android.IxvelinMe.album;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.ui.cell.album.AlbumHeader;
import me.ixvelin.android.IxvelinMe.ui.cell.list.ImageListHeader;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumCommentView;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumImageView;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.list.ImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.InputBar;
import me.ixvelin.framework.ui.view.PageNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumPageTest {

	/** An album shows its header (name, owner, counts), its images three a row, and its comments on the second tab. */
	@Test
	public void showsTheAlbum() {
		// Album 2's data and its comment total are read before the page opens, using the same
		// album.get query that Albums.open gives the page.
		AppRun.start(null);
		JSONObject sbj = Albums.album("2");
		// The total is info.num of the comment list answer. optInt gives 0 when it is absent, so
		// an empty answer expects a zero count.
		int comments = Albums.api("method=album.getComments&id=2").optJSONObject("info").optInt("num");
		AlbumPagerView page = Albums.open("2");
		// This is the first AlbumHeader found in a depth-first walk of the page's views.
		AlbumHeader header = Albums.find(page, AlbumHeader.class).get(0);
		List<String> texts = AppRun.texts(page);
		// Passing the text list as the message prints every shown text if the name is missing.
		assertTrue(texts.toString(), texts.contains("喵星人"));
		assertTrue(texts.contains("木子"));
		assertTrue(texts.contains(sbj.optString("onum") + "张图片"));
		assertTrue(texts.contains("世界上最可爱的生物。"));
		// The header's imageCount must equal onum exactly as the server sent it, compared as
		// strings.
		assertEquals(sbj.optString("onum"), ((TextView) header.findViewById(R.id.imageCount)).getText().toString());
		assertEquals(String.valueOf(comments), ((TextView) header.findViewById(R.id.messageCount)).getText().toString());
		AlbumImageView images = (AlbumImageView) page.getCurrentChild();
		// Images sit three to a row, so the row count is onum divided by three, rounded up. With
		// onum 7, (7 + 2) / 3 gives 3 rows; with onum 6 it gives 2; with onum 0 it gives 0.
		assertEquals((sbj.optInt("onum") + 2) / 3, images.adapter.getCount());

		((ViewGroup) header.findViewById(R.id.tab)).getChildAt(1).performClick();
		// The click switches the pager's current child, and the comment rows load after that. The
		// wait therefore needs both the comment view and a row count equal to the server's total.
		assertTrue(AppRun.until(() -> page.getCurrentChild() instanceof AlbumCommentView
				&& ((AlbumCommentView) page.getCurrentChild()).adapter.getCount() == comments));
		// This text is checked in its own wait, because the rows reaching the server total does
		// not show it is displayed yet.
		assertTrue(AppRun.until(() -> AppRun.texts(page.getCurrentChild()).contains("没有更多了")));
	}

	/** An album link that starts the app: its tabs load, however the header's answer and the tabs' making are ordered. */
	@Test
	public void aLinkStartsTheAlbumWithItsTabs() {
		// Starting with a URI instead of null makes album 1 the first page. No Albums.open runs,
		// so the page is taken from the navigator.
		AppRun.start("topitme://album?id=1");
		AlbumPagerView page = (AlbumPagerView) Albums.current();
		// The image tab must fill whichever order the header's answer and the tab views come in;
		// this wait covers both.
		assertTrue(AppRun.until(() -> page.getCurrentChild() instanceof AlbumImageView && ((AlbumImageView) page.getCurrentChild()).adapter.getCount() > 0));
		((ViewGroup) Albums.find(page, AlbumHeader.class).get(0).findViewById(R.id.tab)).getChildAt(1).performClick();
		assertTrue(AppRun.until(() -> page.getCurrentChild() instanceof AlbumCommentView && ((AlbumCommentView) page.getCurrentChild()).adapter.getCount() > 0));
	}

	/** Logged in, the favourite button favourites the album and lets it go again; the server keeps each, and the count beside it follows. So on the album's image list. */
	@Test
	public void favouritesTheAlbum() {
		AppRun.start(null);
		AppRun.login();
		AlbumPagerView page = Albums.open("3");
		// The starting state is read from the server, so the test works whether album 3 begins
		// favourited or not.
		boolean faved = Albums.album("3").optJSONObject("fav").optBoolean("faved");
		favourites(Albums.find(page, AlbumHeader.class).get(0), faved);
		// The same album opens again as an image list page, whose header has its own favourite
		// button. The wait on a known text of album 3 marks that this header has its data.
		PageNavigator.getInstance().open(ActionFactory.itemsPage(AppRun.API + "method=album.get&id=3", "深夜食堂"));
		assertTrue(AppRun.until(() -> Albums.current() instanceof ImageListView && AppRun.texts(Albums.current()).contains("深夜放毒专用。")));
		// The second round starts from the same faved value, because the first round left the
		// server where it began.
		favourites(Albums.find(Albums.current(), ImageListHeader.class).get(0), faved);
	}

	/**
	 * Clicks the header's favourite button twice, first to the opposite state and then back. After
	 * each click it checks the button, the server's fav.faved flag and the count text. The faved
	 * argument is the state the server held before.
	 */
	private static void favourites(View header, boolean faved) {
		View button = header.findViewById(R.id.imagebutton);
		assertEquals(faved, button.isSelected());
		// The array lists the expected state after each click: for faved false it is true, then
		// false.
		for (boolean now : new boolean[] { !faved, faved }) {
			button.performClick();
			// The button must be enabled again and show the new state before the server is read.
			assertTrue(AppRun.until(() -> button.isEnabled() && button.isSelected() == now));
			JSONObject sbj = Albums.album("3");
			assertEquals(now, sbj.optJSONObject("fav").optBoolean("faved"));
			// A positive fnum is shown as its number, and zero or a missing value shows a fixed
			// word instead. With fnum 5 the text must be "5"; with fnum 0 it must be that word.
			assertEquals(sbj.optInt("fnum") > 0 ? sbj.optString("fnum") : "没有", ((TextView) header.findViewById(R.id.count)).getText().toString());
		}
	}

	/** An empty comment is not sent; a comment is posted, shown in the list and counted in the header. */
	@Test
	public void commentsOnTheAlbum() {
		AppRun.start(null);
		AppRun.login();
		AlbumPagerView page = Albums.open("4");
		AlbumHeader header = Albums.find(page, AlbumHeader.class).get(0);
		((ViewGroup) header.findViewById(R.id.tab)).getChildAt(1).performClick();
		assertTrue(AppRun.until(() -> page.getCurrentChild() instanceof AlbumCommentView));
		// The server's count before any send is the baseline for both the empty send and the real
		// one.
		int before = Albums.api("method=album.getComments&id=4").optJSONObject("info").optInt("num");
		InputBar bar = page.getInputBar();
		// A send with an empty field must not post. After a fixed idle the server count must still
		// equal the baseline.
		bar.getSendButton().performClick();
		AppRun.idle(1000);
		assertEquals(before, Albums.api("method=album.getComments&id=4").optJSONObject("info").optInt("num"));

		// System.nanoTime makes the text unique per run, so a comment left by an earlier run
		// cannot pass the check.
		String text = "专辑评论" + System.nanoTime();
		bar.getInputField().setText(text);
		bar.getSendButton().performClick();
		AlbumCommentView list = (AlbumCommentView) page.getCurrentChild();
		// Albums.rows joins the adapter's row data as text, so the new comment must appear in the
		// list itself.
		assertTrue(AppRun.until(() -> Albums.rows(list.adapter).contains(text)));
		// The header count rises by one: with 12 comments before, it must show 13.
		assertTrue(AppRun.until(() -> ((TextView) header.findViewById(R.id.messageCount)).getText().toString().equals(String.valueOf(before + 1))));
		assertEquals(before + 1, Albums.api("method=album.getComments&id=4").optJSONObject("info").optInt("num"));
		// A successful post leaves the input field empty.
		assertEquals("", bar.getInputField().getText().toString());
	}
}
