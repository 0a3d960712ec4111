/*
 * Tests EventBus delivery and the guide preferences under Robolectric. A listener registered for
 * type 5 must hear posts of that type, whether posted from the test thread or from a worker
 * thread, must not hear other types, and must hear nothing once it is unregistered. GuideUtil
 * values must land in the "guide" SharedPreferences file under the key given, and isShown must be
 * true only for names passed to setShown.
 */
package me.ixvelin.framework.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.util.GuideUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAndroidApplication.class)
public class FoundationTest {

	@Test
	public void eventsReachTheListenersOfTheirTypeUntilUnregistered() throws Exception {
		final List<Object> heard = new ArrayList<Object>();
		MessageListener favourites = new MessageListener() {
			@Override
			public void onMessage(Object value, Object source) {
				heard.add(value);
			}
		};
		EventBus.getInstance().register(5, favourites);
		EventBus.post(5, "faved", this);
		// Type 10 has no listener here, so "comment" must not reach heard.
		EventBus.post(10, "comment", this);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				EventBus.post(5, "from a worker", null);
			}
		});
		worker.start();
		// join makes sure the worker's post has happened before the main looper is idled below.
		worker.join();
		// Idling the main looper runs whatever the worker's post queued there; only after this are
		// both messages expected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, heard.size());
		// Index 1 holds the worker's message, so "faved" came first.
		assertEquals("from a worker", heard.get(1));

		EventBus.getInstance().unregister(favourites);
		EventBus.post(5, "after", this);
		// After unregister the count stays at 2.
		assertEquals(2, heard.size());
	}

	@Test
	public void guideValuesAreKeptInThePreferences() {
		GuideUtil.putString("mCurrentVersionKey", "306");
		GuideUtil.setShown("swip");
		// The value is read straight from the "guide" preferences file, so putString must store it
		// under exactly this key.
		assertEquals("306", BaseAndroidApplication.getContext().getSharedPreferences("guide", Context.MODE_PRIVATE).getString("mCurrentVersionKey", ""));
		assertTrue(GuideUtil.isShown("swip"));
		assertFalse(GuideUtil.isShown("other"));
	}
}
