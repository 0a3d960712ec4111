/*
 * Robolectric tests of picking. They add an image to one of the user's albums, choose the home
 * cover, and get an image from the gallery, the camera or the Downloads provider into the head
 * portrait upload page. Results from other apps are played through Robolectric's ShadowActivity:
 * the test reads the intent the app started for a result and hands a result back. It then checks
 * that the page opened carries the file's path in Request_image_path. The last test recreates the
 * main activity between starting the camera and its result, so the result reaches a new activity.
 */
package me.ixvelin.android.IxvelinMe.album;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.cell.album.SelfAlbumCell;
import me.ixvelin.android.IxvelinMe.ui.cell.list.CoverListCell;
import me.ixvelin.android.IxvelinMe.ui.cell.user.UserInfomationView;
import me.ixvelin.android.IxvelinMe.ui.dialog.CameraSelectDialog;
import me.ixvelin.android.IxvelinMe.ui.dialog.SelectAlbumDialog;
import me.ixvelin.android.IxvelinMe.ui.view.album.SelectAlbumView;
import me.ixvelin.android.IxvelinMe.ui.view.detail.ImagePagerView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.list.CoverListView;
import me.ixvelin.android.IxvelinMe.ui.view.setting.UserHeadProtraitUploadView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserView;
import me.ixvelin.framework.ui.view.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickTest {

	/**
	 * Looks up the first ListView of the current page anew on each call.
	 */
	private static ListView list() {
		return Albums.find(Albums.current(), ListView.class).get(0);
	}

	/** An image's "add to album" lists one's albums; the album tapped gets the image. The album dialog lists them too. */
	@Test
	public void addsAnImageToAnAlbum() {
		MainActivity main = AppRun.start(null);
		AppRun.login();
		// A fresh album with a unique name is made through the API, so the picker holds an album
		// that no earlier run can match.
		String id = Albums.api("method=album.add&name=into" + System.nanoTime() + "&bio=x").optJSONObject("info").optJSONObject("sbj").optString("id");
		// The image pager opens on image 21 alone: one URL, one id, an empty third list, at index
		// 0.
		PageNavigator.getInstance().open(ActionFactory.createImagePagerRequest(new ArrayList<String>(Arrays.asList(AppRun.API + "method=item.get&id=21")),
				new ArrayList<String>(Arrays.asList("21")), new ArrayList<String>(), 0));
		assertTrue(AppRun.until(() -> Albums.current() instanceof ImagePagerView && ((ImagePagerView) Albums.current()).getCurrentUrl() != null));
		Albums.titleButton();
		// Item 1 of the image page's title menu opens the album picker.
		Albums.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0).performItemClick(null, 1, 1);
		// The rows must contain the new id, so the picker already lists that album.
		assertTrue(AppRun.until(() -> Albums.current() instanceof SelectAlbumView && Albums.rows(((SelectAlbumView) Albums.current()).getAdapter()).contains(id)));
		AppRun.idle(500);
		// Only the cell whose album id matches is clicked. getPositionForView gives its position
		// as the ListView counts it.
		for (SelfAlbumCell cell : Albums.find(list(), SelfAlbumCell.class)) {
			if (cell.getAlbum().optString("id").equals(id)) {
				list().performItemClick(cell, list().getPositionForView(cell), 0);
			}
		}
		assertTrue(AppRun.until(() -> Albums.current() instanceof ImagePagerView && Albums.shows("已添加到专辑")));
		// Image 21 must now be among the album's items, matched on the answer's JSON text.
		assertTrue(Albums.api("method=album.getItems&id=" + id).toString().contains("\"id\":\"21\""));

		// A SelectAlbumDialog built on the main activity holds a SelectAlbumView whose rows must
		// also list the new album.
		SelectAlbumDialog dialog = new SelectAlbumDialog(main);
		dialog.show();
		assertTrue(AppRun.until(() -> Albums.rows(Albums.find(dialog.getWindow().getDecorView(), SelectAlbumView.class).get(0).getAdapter()).contains(id)));
	}

	/** The user's cover opens the covers; the one tapped and saved becomes the cover, and the page closes. */
	@Test
	public void setsTheCover() {
		AppRun.start(null);
		AppRun.login();
		PageNavigator.getInstance().open(ActionFactory.createUserPage());
		assertTrue(AppRun.until(() -> Albums.current() instanceof UserView && AppRun.texts(Albums.current()).contains("喜欢收集好看的图片。")));
		// The user info view's image opens the cover list. More than one cover is awaited, so
		// index 1 exists.
		Albums.find(Albums.current(), UserInfomationView.class).get(0).findViewById(R.id.image).performClick();
		assertTrue(AppRun.until(() -> Albums.current() instanceof CoverListView && ((CoverListView) Albums.current()).getAdapter().getCount() > 1));
		String before = Albums.api("method=self.get").optJSONObject("info").optJSONObject("sbj").optJSONObject("cover").optString("oid");
		// Cell 1 is chosen and must differ from the current cover, so the saved change can be seen
		// on the server.
		CoverListCell cell = Albums.find(list(), CoverListCell.class).get(1);
		list().performItemClick(cell, list().getPositionForView(cell), 0);
		String chosen = cell.getData().optString("oid");
		assertNotEquals(before, chosen);
		// The title button saves, and the page returns to the user view.
		Albums.titleButton();
		assertTrue(AppRun.until(() -> Albums.current() instanceof UserView && Albums.shows("主页背景图已更换")));
		assertEquals(chosen, Albums.api("method=self.get").optJSONObject("info").optJSONObject("sbj").optJSONObject("cover").optString("oid"));
	}

	/** Logged out, the tab bar's camera asks to log in; logged in, its gallery choice's image opens the head portrait page. The head portrait page's own choice does the same; a cancelled pick opens nothing. */
	@Test
	public void picksAnImage() throws Exception {
		MainActivity main = AppRun.start(null);
		ShadowActivity activity = shadowOf(main);
		// A small file in the cache dir serves as the picked image; its three bytes only make the
		// file exist.
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		// The result intent carries the file's URI as data.
		Intent picked = new Intent().setData(Uri.fromFile(image));
		// Logged out, the tab bar's camera opens the login page, checked by simple class name.
		// Back closes it before logging in.
		main.findViewById(R.id.camera).performClick();
		assertTrue(AppRun.until(() -> Albums.current().getClass().getSimpleName().equals("LoginView")));
		main.onBackPressed();
		AppRun.login();
		main.findViewById(R.id.camera).performClick();
		ListView items = Albums.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0);
		// Logged in, the camera shows a two-item popup, and item 1 starts an ACTION_PICK for a
		// result.
		assertEquals(2, items.getAdapter().getCount());
		items.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		// Handing back RESULT_OK with the picked intent must open the upload page with the file's
		// path.
		activity.receiveResult(started.intent, Activity.RESULT_OK, picked);
		assertTrue(AppRun.until(() -> Albums.current() instanceof UserHeadProtraitUploadView));
		assertEquals(image.getPath(), Albums.current().params.get("Request_image_path"));

		PageNavigator.getInstance().open(ActionFactory.createHeadPortraitPage());
		// Opening the head portrait page shows a CameraSelectDialog, awaited until it is the
		// latest dialog and showing.
		assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof CameraSelectDialog && ShadowDialog.getLatestDialog().isShowing()));
		CameraSelectDialog dialog = (CameraSelectDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.camera).performClick();
		started = activity.getNextStartedActivityForResult();
		// The dialog's camera button starts ACTION_IMAGE_CAPTURE, and this test then cancels it.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		activity.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		AppRun.idle(1500);
		// After the cancel and a fixed idle, the page shown is still an upload page with a path
		// set.
		assertTrue(Albums.current() instanceof UserHeadProtraitUploadView && Albums.current().params.get("Request_image_path") != null);
		PageNavigator.getInstance().back();
		// The depth is recorded after going back, so a newly opened upload page can be told from
		// one already there.
		int depth = Albums.current().depth;
		dialog.show();
		dialog.findViewById(R.id.album).performClick();
		started = activity.getNextStartedActivityForResult();
		// The dialog's album button starts ACTION_GET_CONTENT, not the tab bar's ACTION_PICK.
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		activity.receiveResult(started.intent, Activity.RESULT_OK, picked);
		// A greater depth shows that this result opened a new upload page.
		assertTrue(AppRun.until(() -> Albums.current() instanceof UserHeadProtraitUploadView && Albums.current().depth > depth));
		assertEquals(image.getPath(), Albums.current().params.get("Request_image_path"));
	}

	/** An image from the Downloads provider opens the head portrait page; so does a photo that comes back to a main screen made anew. */
	@Test
	public void picksFromDownloadsAndShootsAcrossARecreation() throws Exception {
		MainActivity main = AppRun.start(null);
		AppRun.login();
		// A Downloads documents provider is registered with the package manager under the
		// DocumentsContract provider interface filter.
		ProviderInfo downloads = new ProviderInfo();
		downloads.authority = "com.android.providers.downloads.documents";
		downloads.packageName = "com.android.providers.downloads";
		downloads.name = "DownloadStorageProvider";
		shadowOf(main.getPackageManager()).addOrUpdateProvider(downloads);
		shadowOf(main.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		main.findViewById(R.id.camera).performClick();
		Albums.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The document id is raw: followed by a path. The upload page must get the path after that
		// prefix.
		String path = main.getCacheDir() + "/Download/picked.png";
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + path)));
		assertTrue(AppRun.until(() -> Albums.current() instanceof UserHeadProtraitUploadView));
		assertEquals(path, Albums.current().params.get("Request_image_path"));

		PageNavigator.getInstance().back();
		main.findViewById(R.id.camera).performClick();
		// After going back, item 0 of the camera popup starts the capture.
		Albums.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0).performItemClick(null, 0, 0);
		started = shadowOf(main).getNextStartedActivityForResult();
		// The capture intent's EXTRA_OUTPUT URI names the output file. The test writes bytes there
		// itself.
		File photo = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		// The main activity is recreated before the result arrives. The result goes to the new
		// activity with no data intent, so the new one must know the output path.
		MainActivity again = AppRun.recreate();
		shadowOf(again).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(AppRun.until(() -> Albums.current() instanceof UserHeadProtraitUploadView));
		assertEquals(photo.getPath(), Albums.current().params.get("Request_image_path"));
	}
}
