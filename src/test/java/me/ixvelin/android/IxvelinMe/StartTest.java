/*
 * Robolectric tests of the app's start. The first checks that the splash leads to the home page,
 * whose recommend child fills its feed. The second checks that back on the home page shows the
 * exit dialog and that its positive button finishes the activity. The third checks that links open
 * their pages from the start intent and from a push broadcast delivered as a new intent.
 */
package me.ixvelin.android.IxvelinMe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.dialog.TipDialog;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.NestListView;
import me.ixvelin.android.IxvelinMe.ui.view.main.MainView;
import me.ixvelin.android.IxvelinMe.ui.view.main.RecommendView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserView;
import me.ixvelin.framework.ui.view.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLeadsToTheHomeTabShowingTheStandInsFeed() {
		AppRun.start(null);
		assertTrue(PageNavigator.getInstance().getCurrent() instanceof MainView);
		final MainView home = (MainView) PageNavigator.getInstance().getCurrent();
		assertTrue(AppRun.until(() -> home.getCurrentChild() instanceof RecommendView && ((NestListView) home.getCurrentChild()).adapter.getCount() > 0));
	}

	@Test
	public void backOnTheHomePageAsksToExitAndExitFinishes() {
		MainActivity main = AppRun.start(null);
		// On the home page, back asks before leaving; the dialog checked is the latest one
		// Robolectric recorded.
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog instanceof TipDialog && dialog.isShowing());
		assertEquals(main.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void linksOpenTheirPageFromTheIntentFromPushAndFromANewIntent() {
		// A link in the start intent opens its page one level above the home page, at depth 1.
		AppRun.start("topitme://album?id=1");
		assertTrue(PageNavigator.getInstance().getCurrent() instanceof AlbumPagerView);
		assertEquals(1, PageNavigator.getInstance().getCurrent().depth);

		// The broadcast carries the link in its content extra. The app is expected to answer by
		// starting MainActivity with that link as its data.
		Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra("content", "topitme://user?id=2");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		AppRun.idle(200);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("topitme://user?id=2", started.getDataString());
		// The running activity gets the intent through the new-intent path the system uses for a
		// running task. The linked page then opens above the album page, at depth 2.
		AppRun.controller().pause().stop().newIntent(started).restart().resume();
		AppRun.idle(500);
		assertTrue(PageNavigator.getInstance().getCurrent() instanceof UserView);
		assertEquals(2, PageNavigator.getInstance().getCurrent().depth);
	}
}
