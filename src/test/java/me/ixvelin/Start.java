/*
 * Runs the app once under Robolectric with native graphics, opening the link from the link system
 * property if one is given. It lets the app run for three seconds of wall time, then prints the
 * API base, the current page's class and name and the visible texts, and writes the screen to
 * target/screen.png.
 */
package me.ixvelin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app in Robolectric against the API stand-in, prints what the screen
 * shows and saves it to target/screen.png. {@code mvn -B test -Dtest=Start [-Dlink=topitme://...]}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity main = AppRun.start(System.getProperty("link"));
		// The condition stays false until the deadline passes, so until keeps the main looper
		// running for the full three seconds.
		final long settled = System.currentTimeMillis() + 3000;
		AppRun.until(() -> System.currentTimeMillis() > settled);
		BasePagerView page = PageNavigator.getInstance().getCurrent();
		View screen = main.getWindow().getDecorView();
		System.out.println("API: " + AppRun.API);
		System.out.println("Page: " + page.getClass().getSimpleName() + " " + page.getPageName());
		System.out.println("Shows: " + AppRun.texts(screen));
		// The bitmap takes the decor view's laid-out size, and the view draws itself into it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: target/screen.png");
	}
}
