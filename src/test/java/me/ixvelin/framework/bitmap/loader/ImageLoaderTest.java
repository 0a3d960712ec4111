/*
 * Tests ImageLoader under Robolectric against a loopback HttpServer that answers every /img/ path
 * with one 40×30 solid red PNG, or with a 404 when the path contains "missing". Each request the
 * handler answers bumps hits, so a test can count how many displays reached the network. waitFor
 * drives the main looper until a drawable appears or a listener flag flips, because the loader's
 * results only reach the ImageView through that looper. The tests cover the first download with
 * its disk file, later displays served without a request, circle cropping, a placeholder kept when
 * a load fails, and the thumbnail URL rule.
 */
package me.ixvelin.framework.bitmap.loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import me.ixvelin.framework.system.BaseAndroidApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAndroidApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	private HttpServer server;
	/**
	 * Counts every request answered; downloadsOnceThenServesFromMemoryAndDisk expects exactly 1
	 * after three displays of one URL.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * Ends in "/img/", so a test only appends a file name.
	 */
	private String base;

	@Before
	public void start() throws Exception {
		// 40 wide by 30 high, so a circle crop has to use the 30-pixel side (checked in
		// cropsCircles...).
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		final byte[] png = bytes.toByteArray();
		// Port 0 lets the OS pick a free port, which is read back below to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				hits.incrementAndGet();
				boolean missing = ex.getRequestURI().getPath().contains("missing");
				// A length of -1 tells HttpServer the 404 has no body; a 200 gives the exact PNG
				// length.
				ex.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : png.length);
				OutputStream out = ex.getResponseBody();
				if (!missing) {
					out.write(png);
				}
				// Closing the body stream ends the exchange, for the 404 as well as the 200.
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Polls for at most 10 s; with flag null it waits for the view to get any drawable, else for
	 * flag[0] to become true, and calls fail on timeout.
	 */
	private static void waitFor(ImageView view, boolean[] flag) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks queued on the paused main looper, which is where the loader's results
			// are delivered to the view.
			shadowOf(Looper.getMainLooper()).idle();
			if (flag != null ? flag[0] : view.getDrawable() != null) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	@Test
	public void downloadsOnceThenServesFromMemoryAndDisk() throws Exception {
		String url = base + "a.png";
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.getInstance().display(new ImageRequest(url), first);
		waitFor(first, null);
		Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(5, 5));
		// The first download must also leave a file at the request's cache path.
		assertTrue(new File(new ImageRequest(url).getCachePath()).exists());

		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.getInstance().display(new ImageRequest(url), second);
		// No waitFor here: the drawable has to be set during display() itself.
		assertNotNull("from the memory cache at once", second.getDrawable());

		ImageLoader.getInstance().clearCache();
		ImageView third = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.getInstance().display(new ImageRequest(url), third);
		waitFor(third, null);
		// Three displays but one hit means neither the second display nor the one after clearCache
		// sent a request.
		assertEquals("later displays come from the caches", 1, hits.get());
	}

	@Test
	public void cropsCirclesAndLeavesThePlaceholderOnFailure() throws Exception {
		ImageView avatar = new ImageView(RuntimeEnvironment.getApplication());
		ImageRequest round = new ImageRequest(base + "b.png");
		round.setCircle();
		ImageLoader.getInstance().display(round, avatar);
		waitFor(avatar, null);
		Bitmap circle = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		// The crop is a square of the source's shorter side: min(40, 30) = 30.
		assertEquals(30, circle.getWidth());
		assertEquals(30, circle.getHeight());
		// A corner pixel lies outside the circle and must be fully transparent; the centre (15,
		// 15) keeps the source's red.
		assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
		assertEquals(Color.RED, circle.getPixel(15, 15));

		// A one-element array lets the anonymous listener set a flag that the test reads
		// afterwards.
		final boolean[] failed = {false};
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		Drawable placeholder = new ColorDrawable(Color.GRAY);
		view.setImageDrawable(placeholder);
		ImageRequest missing = new ImageRequest(base + "missing.png");
		missing.setListener(new ImageLoadListener() {
			public void onProgress(int percent) {
			}

			public void onLoaded(Bitmap bitmap) {
			}

			public void onFailed() {
				failed[0] = true;
			}
		});
		ImageLoader.getInstance().display(missing, view);
		waitFor(view, failed);
		// The 404 must leave the very same placeholder instance in the view, not a copy or a
		// replacement.
		assertSame(placeholder, view.getDrawable());
	}

	@Test
	public void thumbUrlDropsTheLargeSuffix() {
		// "_l" right before the extension is dropped; a URL without it comes back unchanged.
		assertEquals("http://h/img/x.png", new ImageRequest("http://h/img/x_l.png").getThumbUrl());
		assertEquals("http://h/img/x.png", new ImageRequest("http://h/img/x.png").getThumbUrl());
	}
}
