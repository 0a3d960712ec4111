package me.ixvelin.android.IxvelinMe;

import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

/** A picked or shot image for the head portrait: opens the head portrait page with it. */
final class DelayedOpenTask implements Runnable {
	private final String filePath;

	DelayedOpenTask(MainActivity activity, String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void run() {
		PageRequest request = ActionFactory.createHeadPortraitPage();
		request.getParams().put("Request_image_path", filePath);
		PageNavigator.getInstance().open(request);
	}
}
