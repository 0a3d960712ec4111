package me.ixvelin.android.IxvelinMe.album;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.album.BaseAlbumContentView;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentView;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.api.ApiConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

/** The album tests' steps: opening pages as the app does, finding what they show, asking the stand-in. */
final class Albums {

	/**
	 * Depth-first with the root first, so the list is in tree order and get(0) is the first match.
	 * The list is empty when nothing matches, so a caller's get(0) then throws.
	 */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * Can be any page type, so callers check instanceof before casting.
	 */
	static BasePagerView current() {
		return PageNavigator.getInstance().getCurrent();
	}

	/**
	 * Looks at the whole window, not only the current page.
	 */
	static boolean shows(String text) {
		return AppRun.texts(MainActivity.getInstance().getWindow().getDecorView()).toString().contains(text);
	}

	/** Opens the album as its cells do, and waits for its header (and, if it has some, its images) to load. */
	static AlbumPagerView open(String id) {
		return open(id, true);
	}

	/**
	 * Pass false for an album with no images. Its list never gets a row, so waiting for one would
	 * time out.
	 */
	static AlbumPagerView open(String id, boolean hasImages) {
		PageNavigator.getInstance().open(ActionFactory.albumPage(AppRun.API + "method=album.get&id=" + id, "专辑"));
		// The cast assumes the pager's current child is a BaseAlbumContentView.
		assertTrue(AppRun.until(() -> current() instanceof AlbumPagerView && AppRun.texts(current()).toString().contains("张图片")
				&& (!hasImages || ((BaseAlbumContentView) ((AlbumPagerView) current()).getCurrentChild()).adapter.getCount() > 0)));
		return (AlbumPagerView) current();
	}

	/** The data of a list's rows, as text. */
	static String rows(ContentAdapter adapter) {
		StringBuilder b = new StringBuilder();
		for (CellData row : adapter.getItems()) {
			b.append(row.data).append('\n');
		}
		return b.toString();
	}

	/** Clicks the title bar's button of the page shown. */
	static void titleButton() {
		((BaseContentView) current()).getTitleBar().findViewById(R.id.button).performClick();
	}

	/** Asks the stand-in directly (as the logged-in user, if any). */
	static JSONObject api(String query) {
		// Any failure, whether network or unparsable body, gives an empty object. Callers' chained
		// optJSONObject calls then yield null, and the next dereference throws.
		try (InputStream in = new URL(AppRun.API + query + "&token=" + ApiConfig.token).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/**
	 * Throws NullPointerException when the reply has no "info", as for a deleted album or a failed
	 * request.
	 */
	static JSONObject album(String id) {
		return api("method=album.get&id=" + id).optJSONObject("info").optJSONObject("sbj");
	}
}
