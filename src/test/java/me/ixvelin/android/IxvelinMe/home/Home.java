package me.ixvelin.android.IxvelinMe.home;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.NestListView;
import me.ixvelin.android.IxvelinMe.ui.view.main.MainView;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowChoreographer;

/** The home tests' steps: starting the app, finding what a page shows, touching it, asking the stand-in. */
final class Home {

	/**
	 * Runs the app, its frames drawn as the clock moves on: Robolectric's default choreographer moves
	 * the clock itself at each frame, and with a loading heart animating the main looper never settles.
	 */
	static MainActivity start() {
		// Paused before the app starts, so its first frames already wait for the clock.
		ShadowChoreographer.setPaused(true);
		return AppRun.start(null);
	}

	static BasePagerView current() {
		return PageNavigator.getInstance().getCurrent();
	}

	static int rows(BasePagerView page) {
		// NestListView is checked first, as it keeps its adapter in its own field.
		if (page instanceof NestListView) {
			return ((NestListView) page).adapter.getCount();
		}
		// -1 for a page without a list; it never passes the callers' "> 0".
		return page instanceof BaseListView ? ((BaseListView) page).getAdapter().getCount() : -1;
	}

	/** The page shown, once it is a type and has rows. */
	static <T extends BasePagerView> T shown(Class<T> type) {
		assertTrue("shown: " + current(), AppRun.until(() -> type.isInstance(current()) && rows(current()) > 0));
		// A further 300 ms, so callers touch rows that are laid out, not only counted in the
		// adapter.
		AppRun.idle(300);
		return type.cast(current());
	}

	/** Clicks the home page's top tab at index. */
	static void select(int index) {
		((ViewGroup) ((MainView) current()).getTopTab().getChildAt(0)).getChildAt(index).performClick();
	}

	/** The home page's child page shown, once it is a type and has rows. */
	static <T extends NestListView> T child(Class<T> type) {
		assertTrue(AppRun.until(() -> current() instanceof MainView && type.isInstance(((MainView) current()).getCurrentChild())
				&& rows(((MainView) current()).getCurrentChild()) > 0));
		AppRun.idle(300);
		return type.cast(((MainView) current()).getCurrentChild());
	}

	static String texts(View view) {
		return AppRun.texts(view).toString();
	}

	static String url(BasePagerView page) {
		// Decoded, so callers can match query text with endsWith however it was encoded.
		return Uri.decode(page.params.get("Request_url").toString());
	}

	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// isShown covers the ancestors too: nothing under a hidden parent is returned, though it
		// is still walked.
		if (type.isInstance(root) && root.isShown()) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The first view of a type on screen under root that shows text. */
	static <T extends View> T find(View root, Class<T> type, String text) {
		for (T view : find(root, type)) {
			if (AppRun.texts(view).contains(text)) {
				return view;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shows " + text + " in " + AppRun.texts(root));
	}

	/** A finger drawn over view from y to toY, then lifted. */
	static void drag(View view, int y, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Moves go 10 px at a time, 16 ms apart; from 200 to 600 that is 40 moves ending at 600.
		// The loop only stops at toY when toY - y is a multiple of 10.
		int step = toY > y ? 10 : -10;
		for (int at = y + step; at != toY + step; at += step) {
			t += 16;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, at, 0));
			AppRun.idle(20);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** The stand-in's answer to a query, asked directly without a token. */
	static JSONObject api(String query) {
		try (InputStream in = new URL(AppRun.API + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Unchecked, so it can be called inside the lambdas passed to AppRun.until.
			throw new IllegalStateException(e);
		}
	}

	/** The number of entries the stand-in answers to a query. */
	static int count(String query) {
		// Throws NullPointerException if the answer has no "item" array.
		return api(query).optJSONArray("item").length();
	}

	/** Points the app's API base at a server that answers every request with an error and keeps its queries in asked. */
	static HttpServer failing(List<String> asked) throws IOException {
		// Port 0 lets the system pick a free port, read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getQuery());
			// -1 sends no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		// Replaces the app's API base for everything that follows; the server is returned for the
		// caller to stop.
		AppConfig.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api?";
		return server;
	}
}
