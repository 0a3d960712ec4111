package me.ixvelin.android.IxvelinMe.local;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.ui.cell.local.LocalSingleImageCell;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.cell.user.UserHomeCell;
import me.ixvelin.android.IxvelinMe.ui.dialog.TipDialog;
import me.ixvelin.android.IxvelinMe.ui.view.list.CacheImageBrowserView;
import me.ixvelin.android.IxvelinMe.ui.view.list.DownloadImageBrowserView;
import me.ixvelin.android.IxvelinMe.ui.view.local.LocalImageListView;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.system.LocalImageSource;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.android.IxvelinMe.user.UserTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The downloaded images (from the home entry) and the cached images: grid, full size, swipe, delete. */
@RunWith(RobolectricTestRunner.class)
public class LocalImagesTest {
	/**
	 * Every file written by images() gets these same bytes, so files differ only in name and time.
	 */
	static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

	/** A folder that does not exist yet, in this test's own storage. */
	static File missingFolder(String name) {
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// Failing here keeps a test from running on files another run left behind.
		assertFalse(folder.exists());
		return folder;
	}

	/** Writes images a, b, c ... into folder, the first the newest. */
	static List<File> images(File folder, String... names) throws Exception {
		folder.mkdirs();
		List<File> files = new ArrayList<File>();
		// Truncated to whole seconds, as file times may be kept only to the second. 12345 ms
		// becomes 12000, then each further file is 10 s older.
		long time = System.currentTimeMillis() / 1000 * 1000;
		for (String name : names) {
			File file = new File(folder, name);
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(PNG);
			}
			file.setLastModified(time);
			time -= 10000;
			files.add(file);
		}
		return files;
	}

	static BasePagerView current() {
		return PageNavigator.getInstance().getCurrent();
	}

	/** The views of a type shown under view, in order. */
	static <T> List<T> find(View view, Class<T> type, List<T> found) {
		// Only visible views count. A match's children are not searched, and a hidden group hides
		// its whole subtree.
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	static List<LocalSingleImageCell> cells(LocalImageListView view) {
		return find(view, LocalSingleImageCell.class, new ArrayList<LocalSingleImageCell>());
	}

	/** A finger's swipe to the left, to the next image. */
	static void swipe(ViewPager pager) {
		pager.beginFakeDrag();
		for (int i = 0; i < 10; i++) {
			// Ten steps of a fifteenth each drag two thirds of the width, past half, so the pager
			// settles on the next page. At a width of 1500 that is 100 px a step, 1000 in all.
			pager.fakeDragBy(-pager.getWidth() / 15f);
			AppRun.idle(100);
		}
		pager.endFakeDrag();
	}

	static ViewPager pager() {
		return find(current(), ViewPager.class, new ArrayList<ViewPager>()).get(0);
	}

	/** The user's home entry without a link, 我的下载 on the "me" tab: the downloaded images. */
	static UserHomeCell homeEntry() {
		// Logs in only when needed, so this can be called again within a test.
		if (!LoginManager.getInstance().isLoggedIn()) {
			AppRun.login();
		}
		PageNavigator.getInstance().getActivity().findViewById(R.id.mine).performClick();
		final UserHomeCell[] entry = new UserHomeCell[1];
		// One-element array so the lambda can hand back what it found.
		assertTrue(AppRun.until(() -> (entry[0] = UserTest.find(current(), UserHomeCell.class, "我的下载")) != null));
		return entry[0];
	}

	/** The downloaded images page once it shows rows of cells. */
	static LocalImageListView shown(int rows, int images) {
		// Waits for both counts: the adapter's row count can change before the cells are built.
		assertTrue(AppRun.until(() -> current() instanceof LocalImageListView
				&& ((LocalImageListView) current()).getAdapter().getCount() == rows && cells((LocalImageListView) current()).size() == images));
		return (LocalImageListView) current();
	}

	static void showsNothing() {
		assertTrue(AppRun.until(() -> AppRun.texts(current()).contains(current().getResources().getString(R.string.nothing_title))));
		assertEquals(0, ((LocalImageListView) current()).getAdapter().getCount());
	}

	@Test
	public void downloadedImagesOpenFromTheHomeBrowseFullSizeAndDeleteAfterConfirming() throws Exception {
		File folder = missingFolder("downloads");
		AppConfig.downloadPath = folder.getAbsolutePath();
		AppRun.start(null);

		// a missing folder: the entry counts none, the page says there is nothing
		UserHomeCell entry = homeEntry();
		final TextView none = (TextView) entry.findViewById(R.id.count);
		// A missing folder counts as none, and nothing creates it.
		assertTrue(AppRun.until(() -> "0".equals(none.getText().toString())));
		entry.performClick();
		assertTrue(current() instanceof LocalImageListView);
		assertEquals(folder.getAbsolutePath(), current().params.get("Request_url"));
		showsNothing();

		// four images (a folder and an empty file beside them): rows of three, newest first, as counted
		List<File> files = images(folder, "a.png", "b.png", "c.png", "d.png");
		// A subfolder and an empty file sit beside the images and must not be counted or shown.
		new File(folder, "thumbs").mkdirs();
		new File(folder, ".nomedia").createNewFile();
		// Going back and fetching the entry again makes the count be computed afresh.
		current().goBack();
		AppRun.idle(300);
		entry = homeEntry();
		final TextView count = (TextView) entry.findViewById(R.id.count);
		assertTrue(AppRun.until(() -> "4".equals(count.getText().toString())));
		entry.performClick();
		// Four images, three to a row: 2 rows.
		LocalImageListView list = shown(2, 4);
		List<LocalSingleImageCell> cells = cells(list);
		for (int i = 0; i < 4; i++) {
			assertEquals(files.get(i).getAbsolutePath(), cells.get(i).getPath());
		}

		// the second image full size, swiped on to the third; back to the grid
		cells.get(1).performClick();
		assertTrue(current() instanceof DownloadImageBrowserView);
		assertEquals("我的下载", AppRun.texts(current()).get(0));
		final ViewPager pager = pager();
		assertTrue(AppRun.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
		// The pager opens on the clicked image, index 1.
		assertEquals(1, pager.getCurrentItem());
		swipe(pager);
		assertTrue(AppRun.until(() -> pager.getCurrentItem() == 2));
		current().goBack();
		list = shown(2, 4);

		// edit mode: nothing chosen asks nothing; a click chooses instead of opening; cancel keeps the files
		assertFalse(AppRun.texts(list).contains("全选"));
		list.findViewById(R.id.button).performClick();
		AppRun.idle(200);
		assertTrue(AppRun.texts(list).contains("全选"));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		list.findViewById(R.id.delete).performClick();
		// With nothing chosen, delete opens no dialog: the latest is still the earlier one.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		cells(list).get(0).performClick();
		cells(list).get(3).performClick();
		AppRun.idle(200);
		// In edit mode a click chooses the image instead of opening it, so the page stays.
		assertSame(list, current());
		list.findViewById(R.id.delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog instanceof TipDialog && dialog.isShowing());
		assertEquals("是否删除这些图片?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRun.idle(200);
		// Cancel deletes nothing.
		assertTrue(files.get(0).exists() && files.get(3).exists());

		// confirmed: the chosen go, the grid shows the rest
		list.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Two images left make one row.
		list = shown(1, 2);
		assertFalse(files.get(0).exists() || files.get(3).exists());
		assertEquals(files.get(1).getAbsolutePath(), cells(list).get(0).getPath());

		// all chosen and deleted: the page says there is nothing
		list.findViewById(R.id.select).performClick();
		list.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		showsNothing();
		assertFalse(files.get(1).exists() || files.get(2).exists());
	}

	/** The image loader's threads all wait for work: the cache holds what the page shown loaded. */
	static boolean imagesLoaded() {
		// true also when no loader thread exists yet, since allMatch holds on none.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("ImageLoader-")).allMatch(t -> t.getState() == Thread.State.WAITING);
	}

	@Test
	public void cachedImagesAreTheImageLoadersFilesBrowsedFullSize() throws Exception {
		AppConfig.downloadPath = missingFolder("none").getAbsolutePath();
		AppRun.start(null);
		final File cache = LocalImageSource.getFolder(LocalImageSource.CACHE);
		// More than three files, so there is a third image to open and a fourth to swipe to.
		assertTrue(AppRun.until(() -> LocalImageSource.list(cache).size() > 3 && imagesLoaded()));

		PageRequest request = new PageRequest(LocalImageListView.class.getName());
		request.getParams().put("Request_url", cache.getAbsolutePath());
		PageNavigator.getInstance().open(request);
		final int total = LocalImageSource.list(cache).size();
		// Rows of three rounded up: 10 files give (10 + 2) / 3 = 4 rows.
		assertTrue(AppRun.until(() -> ((LocalImageListView) current()).getAdapter().getCount() == (total + 2) / 3 && cells((LocalImageListView) current()).size() > 3));
		LocalSingleImageCell third = cells((LocalImageListView) current()).get(2);
		assertEquals(LocalImageSource.list(cache).get(2), third.getPath());
		third.performClick();
		assertTrue(current() instanceof CacheImageBrowserView);
		assertEquals("缓存图片", AppRun.texts(current()).get(0));
		final ViewPager pager = pager();
		assertTrue(AppRun.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == total));
		// Opens on the clicked image, the third, index 2.
		assertEquals(2, pager.getCurrentItem());
		swipe(pager);
		assertTrue(AppRun.until(() -> pager.getCurrentItem() == 3));
	}
}
