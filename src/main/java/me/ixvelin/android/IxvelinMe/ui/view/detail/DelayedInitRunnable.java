package me.ixvelin.android.IxvelinMe.ui.view.detail;

import java.util.List;

import me.ixvelin.android.IxvelinMe.data.loader.AlbumLoader;

/** After the pager is set up: opened on the last image of a list, it asks the list for more. */
final class DelayedInitRunnable implements Runnable {
	private final ImagePagerView view;

	DelayedInitRunnable(ImagePagerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		List pages = (List) view.params.get("Child_view_param");
		AlbumLoader loader = AlbumLoader.get((String) view.params.get("Request_image_list_url"));
		if (loader != null && pages != null && view.getCurrentPosition() == pages.size() - 1) {
			loader.loadMore(view);
		}
	}
}
