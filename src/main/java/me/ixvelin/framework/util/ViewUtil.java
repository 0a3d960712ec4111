/*
 * Builds a ListView for code-created lists with no dividers, a transparent cache hint and
 * selector, and no fading edges.
 */
package me.ixvelin.framework.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

public class ViewUtil {

	public static ListView createListView(Context context) {
		ListView listView = new ListView(context);
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(android.R.color.transparent);
		listView.setFadingEdgeLength(0);
		return listView;
	}
}
