package me.ixvelin.android.IxvelinMe;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.UserInfoCell;
import me.ixvelin.android.IxvelinMe.ui.cell.list.ImageListHeader;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.api.ApiConfig;
import me.ixvelin.framework.ui.view.PageNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderFavouriteTest {

	/** A list header scrolled off and back (detached and attached again, SDK 35) still shows its favourite: an image's author line, an album's image list. */
	@Test
	public void aHeaderScrolledOffAndBackShowsItsFavourite() throws Exception {
		AppRun.start(null);
		AppRun.login();
		for (int i = 0; i < 12; i++) {
			api("method=comment.add&type=item&id=26&cont=c" + i, ApiConfig.token);
		}
		ActionFactory.handleUri("topitme://item?id=26");
		favouritesAfterScrolling(UserInfoCell.class, R.id.button);

		String deer = api("method=user.login&name=" + URLEncoder.encode("小鹿", "UTF-8") + "&password=xiaolu", "").optString("token");
		StringBuilder items = new StringBuilder();
		for (int id = 1; id <= 40; id++) {
			items.append(id).append(',');
		}
		api("method=album.addItems&id=7&items=" + items, deer);
		PageNavigator.getInstance().open(ActionFactory.itemsPage(AppRun.API + "method=album.get&id=7", "海边的夏天"));
		favouritesAfterScrolling(ImageListHeader.class, R.id.imagebutton);
	}

	private static void favouritesAfterScrolling(Class<? extends View> type, int buttonId) {
		View[] header = new View[1];
		assertTrue(AppRun.until(() -> (header[0] = find(PageNavigator.getInstance().getCurrent(), type)) != null));
		View button = header[0].findViewById(buttonId);
		assertTrue(AppRun.until(button::isEnabled));
		View parent = header[0];
		while (!(parent instanceof ListView)) {
			parent = (View) parent.getParent();
		}
		ListView list = (ListView) parent;
		assertTrue(AppRun.until(() -> {
			list.scrollListBy(200);
			return !header[0].isAttachedToWindow();
		}));
		assertTrue(AppRun.until(() -> {
			list.scrollListBy(-200);
			return list.getFirstVisiblePosition() == 0 && header[0].isAttachedToWindow();
		}));
		boolean faved = !button.isSelected();
		button.performClick();
		assertTrue(AppRun.until(() -> button.isEnabled() && button.isSelected() == faved));
	}

	private static View find(View view, Class<? extends View> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static JSONObject api(String query, String token) throws Exception {
		try (InputStream in = new URL(AppRun.API + query + "&token=" + token).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
