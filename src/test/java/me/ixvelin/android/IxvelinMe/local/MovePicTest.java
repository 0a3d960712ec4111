package me.ixvelin.android.IxvelinMe.local;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.service.MovePicService;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.system.MovePicTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The main screen starts MovePicService, whose task moves the pictures saved in the old folder into the download folder. */
@RunWith(RobolectricTestRunner.class)
public class MovePicTest {

	/**
	 * Takes started intents off the queue until one is for MovePicService. The others are consumed
	 * with it, and null means none was started.
	 */
	static Intent startedMove() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (MovePicService.class.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void theMainScreenMovesSavedPicturesIntoTheDownloadsWhichShowThem() throws Exception {
		File old = LocalImagesTest.missingFolder("old");
		File folder = LocalImagesTest.missingFolder("moved");
		MovePicTask.oldPath = old.getAbsolutePath();
		AppConfig.downloadPath = folder.getAbsolutePath();
		AppRun.start(null);
		Intent move = startedMove();
		assertNotNull(move);
		// the task runs at once, so that a move that does nothing can be seen
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// nothing saved: nothing moves, no download folder is made
		Robolectric.buildService(MovePicService.class, move).create().startCommand(0, 1);
		AppRun.idle(100);
		// With nothing to move, no download folder is made.
		assertFalse(folder.exists());

		// three saved; b already downloaded (the same file), another c there: kept beside the moved one
		LocalImagesTest.images(old, "a.png", "b.png", "c.png");
		LocalImagesTest.images(folder, "b.png");
		try (FileOutputStream out = new FileOutputStream(new File(folder, "c.png"))) {
			out.write(new byte[] { 1, 2, 3 });
		}
		Robolectric.buildService(MovePicService.class, move).create().startCommand(0, 2);
		AppRun.idle(100);
		// The old folder goes once its pictures are moved.
		assertFalse(old.exists());
		String[] names = folder.list();
		Arrays.sort(names);
		assertEquals(4, names.length);
		// After sorting, digits come first: the renamed c, a number followed by "_c.png", takes
		// the first place, and the three plain names follow.
		assertTrue(names[0].matches("\\d+_c\\.png"));
		assertEquals("[a.png, b.png, c.png]", Arrays.toString(Arrays.copyOfRange(names, 1, 4)));

		// the downloaded images show them
		LocalImagesTest.homeEntry().performClick();
		// Four images, three to a row: 2 rows.
		LocalImagesTest.shown(2, 4);
	}
}
