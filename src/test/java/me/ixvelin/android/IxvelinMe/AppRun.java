package me.ixvelin.android.IxvelinMe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.activity.SplashActivity;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as a phone would, against the API stand-in: the tests' and the start command's helper. */
public final class AppRun {
	/** One stand-in server for the whole run; the app's API base points at it before the app starts. */
	public static final String API = startServer();

	private static String startServer() {
		String api = System.getProperty("ixvelin.api.test");
		if (api == null) {
			api = ApiServer.start(0).getBaseUrl();
			System.setProperty("ixvelin.api.test", api);
		}
		System.setProperty("ixvelin.api", api);
		return api;
	}

	/** Lets the main thread run what is due, and the network answer, for about millis. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** The splash, then the main screen it starts (with link as the intent's data, if given). */
	public static MainActivity start(String link) {
		AppConfig.apiUrl = API;
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		idle(4000);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new IllegalStateException("the splash did not start the main screen: " + next);
		}
		if (link != null) {
			next.setData(android.net.Uri.parse(link));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle(3000);
		splash.pause().stop().destroy();
		return main;
	}

	/** The texts of the visible text views under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
