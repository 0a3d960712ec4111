/*
 * Robolectric tests of the multi-select pages reached from a title menu: adding images to an album
 * and deleting them, deleting the album, and removing favourites. Each flow opens the menu with
 * click, waits for the SelectImageView through menu, and taps images with pick. It then saves with
 * the title button and, for deletions, accepts the AlertDialog through confirm. Results are
 * checked against item ids read from the API with ids.
 */
package me.ixvelin.android.IxvelinMe.album;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.ui.cell.album.SelectFavImageMutilCell;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.album.SelectImageView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.list.ImageListView;
import me.ixvelin.framework.ui.view.PageNavigator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectImagesTest {

	/** Clicks item of the menu the title button of the page shown opens. */
	private static void click(int item) {
		Albums.titleButton();
		ListView items = Albums.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
		// The menu position is passed as both position and id, with a null view.
		items.performItemClick(null, item, item);
	}

	/** Opens the pick list at item of the menu. */
	private static void menu(int item) {
		click(item);
		// The pick list must have rows before anything is tapped.
		assertTrue(AppRun.until(() -> Albums.current() instanceof SelectImageView && ((SelectImageView) Albums.current()).getAdapter().getCount() > 0));
	}

	/** Taps the image at pos of the pick list (three a row, each its third); answers its id. */
	private static String pick(int pos) {
		SelectImageView view = (SelectImageView) Albums.current();
		// Rows hold three images each, so pos 4 is slot 1 of row 1.
		SelectFavImageMutilCell row = Albums.find(view, SelectFavImageMutilCell.class).get(pos / 3);
		// The slot must be laid out wider than a quarter of its row before it is tapped.
		assertTrue(row.getChildAt(pos % 3).getWidth() > row.getWidth() / 4);
		row.getChildAt(pos % 3).performClick();
		// The id is read from the row entry's data, a list of JSON objects, at the same slot.
		return ((List<JSONObject>) view.getAdapter().getEntry(pos / 3).data).get(pos % 3).optString("id");
	}

	/**
	 * Collects the id of each entry in the answer's item array. A missing array gives an empty
	 * list, which also covers an empty answer from Albums.api.
	 */
	private static List<String> ids(JSONObject list) {
		List<String> ids = new ArrayList<String>();
		JSONArray items = list.optJSONArray("item");
		for (int i = 0; items != null && i < items.length(); i++) {
			ids.add(items.optJSONObject(i).optString("id"));
		}
		return ids;
	}

	/**
	 * Waits for a showing AlertDialog and clicks its positive button.
	 */
	private static void confirm() {
		assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The owner's album menu: images picked (and one let go again) are added; nothing picked, nothing is saved; picked images are deleted once confirmed. */
	@Test
	public void addsAndDeletesAlbumImages() {
		AppRun.start(null);
		AppRun.login();
		String id = Albums.api("method=album.add&name=pick" + System.nanoTime() + "&bio=x").optJSONObject("info").optJSONObject("sbj").optString("id");
		AlbumPagerView page = Albums.open(id, false);
		// Menu item 1 opens the pick list for adding images.
		menu(1);
		SelectImageView select = (SelectImageView) Albums.current();
		// Saving with nothing picked keeps the pick page shown, so the same view must still be
		// current after the idle.
		Albums.titleButton();
		AppRun.idle(500);
		assertSame(select, Albums.current());
		// Images 0, 1 and 2 are tapped, then 1 again. The second tap lets it go, leaving two
		// selected ids: first and second.
		String first = pick(0);
		pick(1);
		String second = pick(2);
		pick(1);
		assertEquals(2, select.getSelectedIds().size());
		Albums.titleButton();
		// The page shown must now read two images.
		assertTrue(AppRun.until(() -> Albums.current() instanceof AlbumPagerView && AppRun.texts(Albums.current()).contains("2张图片")));
		assertTrue(Albums.shows("已添加到专辑"));
		List<String> items = ids(Albums.api("method=album.getItems&id=" + id));
		assertEquals(2, items.size());
		assertTrue(items.contains(first) && items.contains(second));
		AlbumPagerView shown = (AlbumPagerView) Albums.current();
		// The album's rows must show the first image added.
		assertTrue(AppRun.until(() -> Albums.rows(((me.ixvelin.android.IxvelinMe.ui.view.album.BaseAlbumContentView) shown.getCurrentChild()).adapter).contains(first)));

		// Menu item 2 opens the pick list for deleting, and the image in slot 0 is removed once
		// confirmed.
		menu(2);
		String gone = pick(0);
		Albums.titleButton();
		confirm();
		assertTrue(AppRun.until(() -> Albums.current() instanceof AlbumPagerView && AppRun.texts(Albums.current()).contains("1张图片")));
		assertFalse(ids(Albums.api("method=album.getItems&id=" + id)).contains(gone));
		// Exactly one of the two images remains on the server.
		assertEquals(1, ids(Albums.api("method=album.getItems&id=" + id)).size());
	}

	/** The owner's 删除专辑, confirmed: the album is gone from the server, and the page with it. */
	@Test
	public void deletesTheAlbum() {
		AppRun.start(null);
		AppRun.login();
		String id = Albums.api("method=album.add&name=del" + System.nanoTime() + "&bio=x").optJSONObject("info").optJSONObject("sbj").optString("id");
		Albums.open(id, false);
		// Menu item 3 deletes the album once confirmed.
		click(3);
		confirm();
		assertTrue(AppRun.until(() -> !(Albums.current() instanceof AlbumPagerView) && Albums.shows("专辑已删除")));
		assertFalse(ids(Albums.api("method=self.getAlbums&limit=100")).contains(id));
		// album.get for the deleted id answers with no info object.
		assertNull(Albums.api("method=album.get&id=" + id).optJSONObject("info"));
	}

	/** One's own images' menu: a favourited image picked and confirmed leaves one's favourites. */
	@Test
	public void removesFavourites() {
		AppRun.start(null);
		AppRun.login();
		// The user's own images come from the next field of the first nav entry.
		String url = Albums.api("method=self.get").optJSONObject("info").optJSONObject("sbj").optJSONArray("nav").optJSONObject(0).optString("next");
		// Image 39 is favourited through the API first, so it is in the list whatever state an
		// earlier run left.
		Albums.api("method=fav.add&type=item&id=39");
		PageNavigator.getInstance().open(ActionFactory.itemsPage(url, "我的图片"));
		assertTrue(AppRun.until(() -> Albums.current() instanceof ImageListView && ((ImageListView) Albums.current()).getAdapter().getCount() > 0));
		menu(0);
		// The position is image 39's index among the first 30 of self.getItems. This relies on the
		// pick list keeping that order, and pick's returned id checks it.
		int pos = ids(Albums.api("method=self.getItems&limit=30")).indexOf("39");
		assertEquals("39", pick(pos));
		Albums.titleButton();
		confirm();
		assertTrue(AppRun.until(() -> Albums.current() instanceof ImageListView));
		assertTrue(AppRun.until(() -> Albums.shows("图片已删除")));
		// Once confirmed, image 39 is gone from the user's images on the server.
		assertFalse(ids(Albums.api("method=self.getItems&limit=30")).contains("39"));
	}
}
