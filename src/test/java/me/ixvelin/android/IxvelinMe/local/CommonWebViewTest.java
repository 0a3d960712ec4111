package me.ixvelin.android.IxvelinMe.local;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.ui.dialog.ShareDialog;
import me.ixvelin.android.IxvelinMe.ui.view.web.CommonWebView;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A web page opened by a link: the page loads with the app's mark, its title shows, its share icon is downloaded. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {
	/**
	 * The server root, without "api?": for an API of ".../x/api?" it is ".../x/".
	 */
	static final String ROOT = AppRun.API.substring(0, AppRun.API.indexOf("api?"));

	static CommonWebView open(String url, JSONObject subject) throws Exception {
		PageRequest request = new PageRequest(CommonWebView.class.getName());
		request.getParams().put("Request_url", url);
		if (subject != null) {
			// Nested under info.sbj, the shape the page reads its share data from.
			request.getParams().put("Request_extend_obj", new JSONObject().put("info", new JSONObject().put("sbj", subject)));
		}
		PageNavigator.getInstance().open(request);
		// Lets the page build before it is returned as the current page.
		AppRun.idle(300);
		return (CommonWebView) PageNavigator.getInstance().getCurrent();
	}

	static JSONObject subject(String icon) throws Exception {
		return new JSONObject().put("icon", new JSONObject().put("url", icon))
				.put("share", new JSONObject().put("url", ROOT + "share").put("title", "IxvelinMe").put("txt", "看看这个"));
	}

	static boolean downloading() {
		// Matches threads by class simple name, so any DownloadThread of the loader counts.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getSimpleName().equals("DownloadThread"));
	}

	@Test
	public void aLinkedPageLoadsShowsItsTitleAndDownloadsItsShareIcon() throws Exception {
		AppRun.start(null);
		String icon = ROOT + "img/web_icon.png";
		CommonWebView page = open(ROOT + "share", subject(icon));
		WebView web = (WebView) page.findViewById(R.id.web);
		// The app's mark is appended as a query parameter. This URL has no query, so the mark
		// follows "?".
		assertEquals(ROOT + "share?topitmefrom=android", shadowOf(web).getLastLoadedUrl());

		// the browser's answers: progress while loading, then the page's title in the title bar
		View progress = page.findViewById(R.id.loading);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// Below 100 the progress shows; 100 hides it.
		chrome.onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		chrome.onReceivedTitle(web, "IxvelinMe 的页面");
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("IxvelinMe 的页面", AppRun.texts(page.getTitleBar()).get(0));

		// a link in the page opens in it
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ROOT + "share?p=2"));
		assertEquals(ROOT + "share?p=2", shadowOf(web).getLastLoadedUrl());

		// share: the dialog, and the icon downloaded into the image cache where the share takes it
		File cached = new File(new ImageRequest(icon).getCachePath());
		// Checked absent first, so a file found later can only come from this share.
		assertFalse(cached.exists());
		page.findViewById(R.id.button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		assertTrue(AppRun.until(() -> cached.length() > 0));
		// No partial ".tmp" file may be left beside the finished icon.
		assertFalse(new File(cached.getPath() + ".tmp").exists());
	}

	@Test
	public void withoutSubjectNoShareAndAnIconThatFailsLeavesNoFile() throws Exception {
		AppRun.start(null);
		// a link with a query of its own; no subject: the share button does nothing
		CommonWebView page = open(ROOT + "share?from=link", null);
		// A URL with its own query gets the mark after "&".
		assertEquals(ROOT + "share?from=link&topitmefrom=android", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		Dialog before = ShadowDialog.getLatestDialog();
		page.findViewById(R.id.button).performClick();
		// No subject means no share data: the latest dialog is still the one from before the
		// click.
		assertSame(before, ShadowDialog.getLatestDialog());

		// an icon the server does not have: the dialog still shows, no file is left behind
		String icon = ROOT + "missing/icon.png";
		page.goBack();
		page = open(ROOT + "share", subject(icon));
		page.findViewById(R.id.button).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		// Waits until no download is running, so the file checks below see the final state.
		assertTrue(AppRun.until(() -> !downloading()));
		File cached = new File(new ImageRequest(icon).getCachePath());
		assertFalse(cached.exists() || new File(cached.getPath() + ".tmp").exists());
	}
}
