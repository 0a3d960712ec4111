package me.ixvelin.android.IxvelinMe.ui.view.album;

import java.util.List;

import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.ui.view.page.PageRequest;

/** The album or its images changed: the header is loaded again, and the tabs not made yet load anew. */
final class RefreshEventListener implements MessageListener {
	private final AlbumPagerView view;

	RefreshEventListener(AlbumPagerView view) {
		this.view = view;
	}

	@Override
	public void onMessage(Object value, Object source) {
		List children = (List) view.params.get("Child_view_param");
		for (int i = 0; children != null && i < children.size(); i++) {
			((PageRequest) children.get(i)).setRestored(false);
		}
		view.loadAlbum(false, true);
	}
}
