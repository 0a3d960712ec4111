package me.ixvelin.android.IxvelinMe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.ixvelin.android.IxvelinMe.activity.SplashActivity;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.server.ApiServer;
import me.ixvelin.signin.SignIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Runs the app as a phone would, against the API stand-in: the tests' and the start command's helper. */
public final class AppRun {
	/** One stand-in server for the whole run; the app's API base points at it before the app starts. */
	public static final String API = startServer();

	/**
	 * The system property outlives a reload of this class, so one server is started per JVM and
	 * reused by every later load. Port 0 takes any free port.
	 */
	private static String startServer() {
		String api = System.getProperty("ixvelin.api.test");
		if (api == null) {
			api = ApiServer.start(0).getBaseUrl();
			System.setProperty("ixvelin.api.test", api);
		}
		System.setProperty("ixvelin.api", api);
		return api;
	}

	/** Lets the main thread run what is due over millis of its clock. */
	public static void idle(long millis) {
		// Time runs in 100 ms steps, so millis is rounded up: idle(250) runs 300 ms. The 5 ms of
		// real sleep lets background threads, the network pool among them, move on between steps.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Lets the app run (its network answers too) until condition holds, ten seconds at the most. */
	public static boolean until(BooleanSupplier condition) {
		// The ten seconds are wall time, not the looper's clock, which idle moves faster.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle(100);
			if (condition.getAsBoolean()) {
				idle(100); // and the frame that lays it out
				return true;
			}
		}
		return false;
	}

	/** The main screen of the last start: a new start ends it, as the app's end does on a phone. */
	private static ActivityController<MainActivity> lastRun;

	/** The splash, then the main screen it starts (with link as the intent's data, if given). */
	public static MainActivity start(String link) {
		// Only a run from the current application is ended; a controller left over from an earlier
		// test's application is not touched.
		if (lastRun != null && lastRun.get().getApplication() == RuntimeEnvironment.getApplication()) {
			lastRun.pause().stop().destroy();
		}
		// The base URL is set before the splash is built, so the app's first request already goes
		// to the test server.
		AppConfig.apiUrl = API;
		ShadowChoreographer.setPaused(true); // frames as the clock goes on: a looping animation does not hold it
		forgetEarlierRuns();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		final Intent[] started = new Intent[1];
		// The splash starts the main screen through the application, so the intent is caught here
		// and the activity is built by hand.
		until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Intent next = started[0];
		if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new IllegalStateException("the splash did not start the main screen: " + next);
		}
		if (link != null) {
			next.setData(android.net.Uri.parse(link));
		}
		// The main screen is set up and idled before the splash is destroyed, in the order a phone
		// would follow.
		lastRun = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = lastRun.get();
		idle(1000);
		splash.pause().stop().destroy();
		return main;
	}

	/** The last start's main screen as the system drives it: a new intent, a recreation. */
	public static ActivityController<MainActivity> controller() {
		return lastRun;
	}

	/** The main screen made anew, as after the system ended the app behind another: its saved state comes back. */
	public static MainActivity recreate() {
		Bundle state = new Bundle();
		Intent intent = lastRun.get().getIntent();
		// Saving state comes after stop, then destroy, the order the platform uses before a
		// recreation.
		lastRun.pause().stop().saveInstanceState(state).destroy();
		lastRun = Robolectric.buildActivity(MainActivity.class, intent).setup(state);
		return lastRun.get();
	}

	/** Each test is a new run of the app: who was logged in and who listened go with the last one. */
	private static void forgetEarlierRuns() {
		try {
			// The singletons are reset through their private fields, so renaming instance or
			// listeners breaks this at run time.
			Field login = LoginManager.class.getDeclaredField("instance");
			login.setAccessible(true);
			login.set(null, null);
			Field listeners = EventBus.class.getDeclaredField("listeners");
			listeners.setAccessible(true);
			((SparseArray) listeners.get(null)).clear();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// The login manager is made anew after the listeners are cleared, so whatever it registers
		// goes into the emptied map.
		LoginManager.getInstance();
	}

	/** Logs in as the stand-in's user ixvelin (id 1), through the sign-in stand-in as the login page does. */
	public static void login() {
		final String[] account = new String[2];
		SignIn.signIn("ixvelin", "123456", new SignIn.Listener() {
			@Override
			public void onSignedIn(String uid, String token) {
				account[0] = uid;
				account[1] = token;
			}

			@Override
			public void onFailed(String message) {
				throw new IllegalStateException(message);
			}
		});
		until(() -> account[1] != null);
		LoginManager.getInstance().login(account[0], account[1]);
		idle(500);
	}

	/** The texts of the visible text views under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, so its children are not visited
		// either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Texts are trimmed, and blank ones are left out.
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
