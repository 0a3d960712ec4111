/*
 * Handles message 0 on the main thread by requesting a fresh layout of the page the navigator
 * currently shows; any other message is ignored.
 */
package me.ixvelin.android.IxvelinMe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

/** After an orientation change (message 0): lays out again the page shown. */
final class ConfigChangeHandler extends Handler {

	ConfigChangeHandler() {
		// Bound to the main looper, so the layout request runs on the UI thread.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			BasePagerView current = PageNavigator.getInstance().getCurrent();
			if (current != null) {
				current.requestLayout();
			}
		}
	}
}
