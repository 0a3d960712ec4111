package me.ixvelin.android.IxvelinMe.detail;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SingleImageCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.android.IxvelinMe.ui.view.detail.ImagePagerView;
import me.ixvelin.android.IxvelinMe.ui.view.detail.OriginalDetailView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.api.ApiConfig;
import me.ixvelin.framework.ui.view.PageNavigator;

import org.json.JSONObject;

/** The detail tests' steps: opening an image as the app does, finding what its page shows. */
final class Detail {

	/**
	 * Uses the same tree order as the album tests' find, gathered into one list.
	 */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	static ImagePagerView pager() {
		return (ImagePagerView) PageNavigator.getInstance().getCurrent();
	}

	/** The page shown in the image pager, once its detail has loaded. */
	static OriginalDetailView shown() {
		// The casts assume the pager's child is an OriginalDetailView. A null detail item means
		// the detail has not loaded yet.
		assertTrue(AppRun.until(() -> PageNavigator.getInstance().getCurrent() instanceof ImagePagerView
				&& pager().getCurrentChild() != null && ((OriginalDetailView) pager().getCurrentChild()).getDetailItem() != null));
		return (OriginalDetailView) pager().getCurrentChild();
	}

	/** Taps the first image of the home feed (the recommended images). */
	static OriginalDetailView openFromFeed(MainActivity main) {
		View screen = main.getWindow().getDecorView();
		// The feed loads later, so this waits for a cell before tapping.
		assertTrue(AppRun.until(() -> !find(screen, SingleImageCell.class).isEmpty()));
		find(screen, SingleImageCell.class).get(0).performClick();
		return shown();
	}

	/** Opens an image as an app link does. */
	static void openLink(String id) {
		ActionFactory.handleUri("topitme://item?id=" + id);
	}

	/** The comment rows of a detail page. */
	static ContentAdapter comments(OriginalDetailView detail) {
		ListView list = find(detail, ListView.class).get(0);
		// A ListView with headers wraps its adapter in a HeaderViewListAdapter. The rows are in
		// the wrapped ContentAdapter.
		return (ContentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The text of a detail's list header of the given kind (headers off the screen are not laid out). */
	static String header(OriginalDetailView detail, Class<? extends View> type) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) find(detail, ListView.class).get(0).getAdapter();
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			// Asking the adapter gives the header view even when it is off the screen. The first
			// header of the type wins, and the result is null when there is none.
			View header = adapter.getView(i, null, null);
			if (type.isInstance(header)) {
				return String.join(" ", AppRun.texts(header));
			}
		}
		return null;
	}

	/** Scrolls the list until header has left the window (a list header is detached then, SDK 35), then back to the top. */
	static void scrollOffAndBack(ListView list, View header) {
		assertTrue(AppRun.until(() -> {
			// Scrolls 200 pixels per try until the header is detached.
			list.scrollListBy(200);
			return !header.isAttachedToWindow();
		}));
		assertTrue(AppRun.until(() -> {
			list.scrollListBy(-200);
			// Back at the top, the header must be attached again.
			return list.getFirstVisiblePosition() == 0 && header.isAttachedToWindow();
		}));
	}

	/**
	 * Matches within each text alone, so a hit never spans two texts.
	 */
	static boolean shows(MainActivity main, String text) {
		for (String shown : AppRun.texts(main.getWindow().getDecorView())) {
			if (shown.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Asks the stand-in directly (as the logged-in user, if any): to set up or check data. */
	static JSONObject api(String query) throws Exception {
		// Unlike the album tests' api, failures surface as exceptions instead of an empty object.
		try (InputStream in = new URL(AppRun.API + query + "&token=" + ApiConfig.token).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
