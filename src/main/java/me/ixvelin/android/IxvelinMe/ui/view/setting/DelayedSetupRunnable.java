package me.ixvelin.android.IxvelinMe.ui.view.setting;

import me.ixvelin.android.IxvelinMe.ui.dialog.CameraSelectDialog;
import me.ixvelin.framework.util.StringUtil;

/**
 * Puts the picked image into the editor. Opened without one, the page asks for an image to be shot
 * or picked instead: the image chosen opens the page again with it.
 */
final class DelayedSetupRunnable implements Runnable {
	private final UserHeadProtraitUploadView view;

	DelayedSetupRunnable(UserHeadProtraitUploadView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.isActive()) {
			return;
		}
		Object path = view.params.get("Request_image_path");
		if (path != null && !StringUtil.isEmpty(path.toString())) {
			view.imageEffect.setImagePath(path.toString());
		} else {
			new CameraSelectDialog(view.getContext()).show();
			view.goBack();
		}
	}
}
