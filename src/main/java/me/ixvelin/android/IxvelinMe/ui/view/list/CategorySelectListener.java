/*
 * Handles a pick from the category menu on an image list: it replaces the current list with a list
 * for the chosen entry. Each tap first closes the popup. Picking the entry already shown does
 * nothing more.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.view.View;
import android.widget.AdapterView;

import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

/** Another entry of the category picked from the title's menu: its images take this list's place. */
final class CategorySelectListener implements AdapterView.OnItemClickListener {
	private final ImageListView view;

	CategorySelectListener(ImageListView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		view.popupMenu.dismiss();
		JSONObject entry = (JSONObject) ((CellData) parent.getItemAtPosition(position)).data;
		// Each menu row holds a JSON entry whose "next" is the list url and whose "name" is the
		// title.
		String url = entry.optString("next");
		if (url.equals(view.currentUrl)) {
			return;
		}
		PageRequest request = new PageRequest(ImageListView.class.getName());
		request.getParams().put("Request_url", url);
		request.getParams().put("Display_title_name", entry.optString("name"));
		// The full menu data is passed on, so the new list can show the same category menu.
		request.getParams().put("Request_content_list_allData", view.params.get("Request_content_list_allData"));
		PageNavigator navigator = PageNavigator.getInstance();
		// Going back before opening replaces this list instead of stacking the new one on it.
		navigator.back();
		navigator.open(request);
	}
}
