/*
 * Robolectric tests of the image detail page, opened from the feed or by a link. They cover what
 * the page shows and list headers that are scrolled off and back. They also cover comment paging,
 * the growth of the image pager as its list loads more, and answers that hold no image. Expected
 * values come from the server's API, queried directly through Detail.api, so the checks follow
 * whatever data the server holds. Tests that need more comments or album items first write them
 * through the same API.
 */
package me.ixvelin.android.IxvelinMe.detail;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.LargeImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.RelativeSingleImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.UserInfoCell;
import me.ixvelin.android.IxvelinMe.ui.cell.list.ImageListHeader;
import me.ixvelin.android.IxvelinMe.ui.dialog.FullScreenImageDialog;
import me.ixvelin.android.IxvelinMe.ui.view.detail.ImagePagerView;
import me.ixvelin.android.IxvelinMe.ui.view.detail.OriginalDetailView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.ContentViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailTest {

	/** An image of the home feed opens on its detail: image, author, tags, albums, related images, comments. */
	@Test
	public void opensImageFromList() throws Exception {
		MainActivity main = AppRun.start(null);
		OriginalDetailView detail = Detail.openFromFeed(main);
		JSONObject item = detail.getDetailItem();
		List<String> texts = AppRun.texts(detail);
		// The item's name is searched for in the texts of the whole pager, while the other fields
		// are searched for in the detail view alone.
		assertTrue(AppRun.texts(Detail.pager()).contains(item.optString("name")));
		assertTrue(texts.toString(), texts.contains(item.optJSONObject("user").optString("name")));
		JSONArray tags = item.optJSONObject("tags").optJSONArray("item");
		assertTrue(tags.length() > 0);
		for (int i = 0; i < tags.length(); i++) {
			assertTrue(texts.contains(tags.optJSONObject(i).optString("name")));
		}
		assertTrue(texts.contains(item.optJSONArray("albums").optJSONObject(0).optString("name")));
		List<RelativeSingleImageCell> cells = Detail.find(detail, RelativeSingleImageCell.class);
		int related = 0;
		for (RelativeSingleImageCell cell : cells) {
			// Only visible related cells are counted. Cells without a related item are expected to
			// be hidden.
			related += cell.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertTrue(related > 0);
		// The visible count must equal the smaller of the related items and the cells. For
		// example, 2 related items with 4 cells gives 2, and 6 related items with 4 cells gives 4.
		assertEquals(Math.min(item.optJSONArray("related_items").length(), cells.size()), related);
		JSONObject answer = Detail.api("method=item.get&id=" + item.optString("id"));
		// The comment list must hold exactly the comments that item.get returns for the item.
		assertEquals(answer.optJSONObject("comments").optJSONArray("item").length(), Detail.comments(detail).getCount());
	}

	/** The picture is a list header, detached as it scrolls off (SDK 35): each time it comes back it shows and opens; the page is left. */
	@Test
	public void pictureComesBackAfterScrollingOff() {
		AppRun.start(null);
		Detail.openLink("27");
		OriginalDetailView detail = Detail.shown();
		LargeImageCell cell = Detail.find(detail, LargeImageCell.class).get(0);
		// The picture must be loaded before scrolling, so the later check shows it kept its
		// drawable rather than never having one.
		assertTrue(AppRun.until(() -> cell.imageView.getDrawable() != null));
		ListView list = Detail.find(detail, ListView.class).get(0);
		// Two round trips, so the header is detached and reattached twice.
		for (int round = 0; round < 2; round++) {
			Detail.scrollOffAndBack(list, cell);
		}
		assertNotNull(cell.imageView.getDrawable());
		cell.imageView.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof FullScreenImageDialog);
		ShadowDialog.getLatestDialog().dismiss();
		// Opening another link afterwards must show that item, which checks that the page can be
		// left.
		Detail.openLink("23");
		assertEquals("23", Detail.shown().getItemId());
	}

	/** A list header scrolled off and back still shows its favourite: an image's author line, an album's image list. */
	@Test
	public void aHeaderScrolledOffAndBackShowsItsFavourite() throws Exception {
		AppRun.start(null);
		AppRun.login();
		// Twelve comments are added to item 26 to lengthen the list below its header.
		for (int i = 0; i < 12; i++) {
			Detail.api("method=comment.add&type=item&id=26&cont=c" + i);
		}
		Detail.openLink("26");
		favouritesAfterScrolling(Detail.find(Detail.shown(), UserInfoCell.class).get(0), R.id.button);

		// Logs in as a second user through the API and keeps the token. The album is changed under
		// that user's token.
		String deer = Detail.api("method=user.login&name=" + URLEncoder.encode("小鹿", "UTF-8") + "&password=xiaolu").optString("token");
		StringBuilder items = new StringBuilder();
		// Builds the list 1,2,...,40, with a trailing comma.
		for (int id = 1; id <= 40; id++) {
			items.append(id).append(',');
		}
		// openStream then close only sends the request, and its answer is not read.
		new URL(AppRun.API + "method=album.addItems&id=7&items=" + items + "&token=" + deer).openStream().close();
		PageNavigator.getInstance().open(ActionFactory.itemsPage(AppRun.API + "method=album.get&id=7", "海边的夏天"));
		assertTrue(AppRun.until(() -> !Detail.find(PageNavigator.getInstance().getCurrent(), ImageListHeader.class).isEmpty()));
		// The album page's header keeps its favourite button under imagebutton instead of button.
		favouritesAfterScrolling(Detail.find(PageNavigator.getInstance().getCurrent(), ImageListHeader.class).get(0), R.id.imagebutton);
	}

	/**
	 * Walks up from the header to its enclosing ListView, so the header must sit inside one. It
	 * scrolls the header off and back, then flips its favourite. The button must end up enabled,
	 * showing the new state.
	 */
	private static void favouritesAfterScrolling(View header, int buttonId) {
		View button = header.findViewById(buttonId);
		// The button must first be enabled, so its state is loaded before scrolling starts.
		assertTrue(AppRun.until(button::isEnabled));
		View list = header;
		while (!(list instanceof ListView)) {
			list = (View) list.getParent();
		}
		Detail.scrollOffAndBack((ListView) list, header);
		boolean faved = !button.isSelected();
		button.performClick();
		assertTrue(AppRun.until(() -> button.isEnabled() && button.isSelected() == faved));
	}

	/** Comments come 30 at a time; the end of the list loads the next ones. */
	@Test
	public void loadsMoreComments() throws Exception {
		AppRun.start(null);
		AppRun.login();
		String id = "33";
		// Tops item 33 up to 32 comments, starting from its current count. With 5 comments, it
		// adds c5 to c31, which is 27 more. With 32 or more, it adds none.
		for (int i = Detail.api("method=item.getComments&id=" + id).optJSONObject("info").optInt("num"); i < 32; i++) {
			Detail.api("method=comment.add&type=item&id=" + id + "&cont=c" + i);
		}
		int total = Detail.api("method=item.getComments&id=" + id).optJSONObject("info").optInt("num");
		Detail.openLink(id);
		OriginalDetailView detail = Detail.shown();
		// The first load shows 30 comments. onLoadMore is called directly to fetch the rest, up to
		// the server's total, for example 32.
		assertTrue(AppRun.until(() -> Detail.comments(detail).getCount() == 30));
		detail.onLoadMore();
		assertTrue(AppRun.until(() -> Detail.comments(detail).getCount() == total));
	}

	/** Swiping to the last image of the list loads the list's next page into the pager; open pages stay. */
	@Test
	public void swipesAndLoadsTheListsNextPage() {
		MainActivity main = AppRun.start(null);
		Detail.openFromFeed(main);
		ImagePagerView pager = Detail.pager();
		ContentViewPager pages = Detail.find(pager, ContentViewPager.class).get(0);
		// The pager starts with 30 pages from the feed's first page.
		assertEquals(30, pages.getCount());
		pages.setCurrentItem(1);
		// Page 1 must finish loading its item before the jump to the last page.
		assertTrue(AppRun.until(() -> ((OriginalDetailView) pager.getCurrentChild()).getDetailItem() != null));
		pages.setCurrentItem(29);
		OriginalDetailView last = Detail.shown();
		// Reaching index 29, the last page, must grow the pager to 40. The current child and index
		// must stay the same.
		assertTrue(AppRun.until(() -> pages.getCount() == 40));
		assertSame(last, pager.getCurrentChild());
		assertEquals(29, pages.getCurrentIndex());
		// Index 30 is the first page loaded from the list's next page. Its item must differ from
		// page 29's.
		pages.setCurrentItem(30);
		OriginalDetailView next = Detail.shown();
		assertNotSame(last, next);
		assertNotEquals(last.getItemId(), next.getItemId());
	}

	/** An image that is not there, or an answer without the image: no detail, a toast, and nothing to share. */
	@Test
	public void answerWithoutAnImage() {
		MainActivity main = AppRun.start(null);
		// Item 99999 is expected to be absent. The pager still shows a child page, but with no
		// detail item.
		Detail.openLink("99999");
		assertTrue(AppRun.until(() -> PageNavigator.getInstance().getCurrent() instanceof ImagePagerView
				&& Detail.pager().getCurrentChild() != null));
		OriginalDetailView missing = (OriginalDetailView) Detail.pager().getCurrentChild();
		// The share button on the pager must refuse with a toast, since there is no share data.
		Detail.pager().findViewById(R.id.share).performClick();
		assertTrue(AppRun.until(() -> Detail.shows(main, "没有分享信息")));
		assertNull(missing.getDetailItem());

		List<String> urls = new ArrayList<String>();
		// A comments URL is passed as the image's URL. Its answer holds no image, so the page must
		// show a toast and keep its detail item null.
		urls.add(AppRun.API + "method=item.getComments&id=1");
		PageNavigator.getInstance().open(ActionFactory.createImagePagerRequest(urls, urls, new ArrayList<String>(), 0));
		assertTrue(AppRun.until(() -> Detail.shows(main, "该图片已不存在")));
		assertNull(((OriginalDetailView) Detail.pager().getCurrentChild()).getDetailItem());
	}
}
