/*
 * Robolectric test that creates an album from the user's album list and then renames it from the
 * album page's menu. At each save it checks the messages that refuse empty fields, and it checks
 * the name and description the server stored. ownAlbum looks albums up by name, so the test can
 * learn the id the server gave the new one.
 */
package me.ixvelin.android.IxvelinMe.album;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.AppRun;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.album.NewEditAlbumView;
import me.ixvelin.android.IxvelinMe.ui.view.list.AlbumListView;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditAlbumTest {

	/**
	 * Returns the first of up to 100 of the user's albums whose name matches exactly, or null when
	 * none does.
	 */
	private static JSONObject ownAlbum(String name) {
		JSONArray albums = Albums.api("method=self.getAlbums&limit=100").optJSONArray("item");
		for (int i = 0; i < albums.length(); i++) {
			if (albums.optJSONObject(i).optString("name").equals(name)) {
				return albums.optJSONObject(i);
			}
		}
		return null;
	}

	/** "New album" atop one's album list (opened as the user home's cell does): an empty name or description is refused with a toast; saved, the album is made and listed. Then edited from its page's menu. */
	@Test
	public void makesAndEditsAnAlbum() {
		AppRun.start(null);
		AppRun.login();
		// The album list's URL is the next field of the second nav entry in the user's own data.
		String url = Albums.api("method=self.get").optJSONObject("info").optJSONObject("sbj").optJSONArray("nav").optJSONObject(1).optString("next");
		PageRequest request = new PageRequest(AlbumListView.class.getName());
		// Request_url and Display_title_name are the params the album list page is opened with.
		request.getParams().put("Request_url", url);
		request.getParams().put("Display_title_name", "我的专辑");
		PageNavigator.getInstance().open(request);
		assertTrue(AppRun.until(() -> Albums.current() instanceof AlbumListView && ((AlbumListView) Albums.current()).getAdapter().getCount() > 0));
		AlbumListView list = (AlbumListView) Albums.current();
		ListView listView = Albums.find(list, ListView.class).get(0);
		// The click goes to child index 1 of the list's ListView, which must open the album
		// editor.
		listView.getChildAt(1).performClick();
		assertTrue(AppRun.until(() -> Albums.current() instanceof NewEditAlbumView));
		assertTrue(AppRun.texts(Albums.current()).contains("新建专辑"));
		EditText name = Albums.current().findViewById(R.id.title);
		EditText bio = Albums.current().findViewById(R.id.content);

		// The title is unique per run, so ownAlbum can find exactly this album.
		String title = "新专辑" + System.nanoTime();
		// With both fields empty, the name message is expected; once the name is set, the
		// description message is expected. So the name is checked first.
		Albums.titleButton();
		assertTrue(AppRun.until(() -> Albums.shows("请输入专辑名称")));
		name.setText(title);
		Albums.titleButton();
		assertTrue(AppRun.until(() -> Albums.shows("请输入专辑描述")));
		// Neither refused save may have created the album on the server.
		assertNull(ownAlbum(title));
		bio.setText("新专辑的描述");
		Albums.titleButton();
		assertTrue(AppRun.until(() -> Albums.current() instanceof AlbumListView
				&& Albums.rows(((AlbumListView) Albums.current()).getAdapter()).contains(title)));
		assertTrue(Albums.shows("专辑创建成功"));
		JSONObject made = ownAlbum(title);
		// The server's txt field holds the description typed into the editor.
		assertEquals("新专辑的描述", made.optString("txt"));

		// hasImages is false because a new album has no images, and a wait for image rows would
		// never pass.
		AlbumPagerView page = Albums.open(made.optString("id"), false);
		Albums.titleButton();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = Albums.find(menu.getContentView(), ListView.class).get(0);
		// The owner's album menu has five items, and item 0 opens the editor.
		assertEquals(5, items.getAdapter().getCount());
		items.performItemClick(null, 0, 0);
		assertTrue(AppRun.until(() -> Albums.current() instanceof NewEditAlbumView));
		EditText newName = Albums.current().findViewById(R.id.title);
		// The editor opens filled with the album's current name and description.
		assertEquals(title, newName.getText().toString());
		assertEquals("新专辑的描述", ((EditText) Albums.current().findViewById(R.id.content)).getText().toString());
		// Clearing the name while editing is refused the same way as when creating.
		newName.setText("");
		Albums.titleButton();
		assertTrue(AppRun.until(() -> Albums.shows("请输入专辑名称")));
		newName.setText(title + "改");
		Albums.titleButton();
		assertTrue(AppRun.until(() -> Albums.current() instanceof AlbumPagerView && AppRun.texts(Albums.current()).contains(title + "改")));
		// The new name must reach the server as well as the page.
		assertEquals(title + "改", Albums.album(made.optString("id")).optString("name"));
	}
}
