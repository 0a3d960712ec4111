package me.ixvelin.android.IxvelinMe.ui.view.main;

import me.ixvelin.android.IxvelinMe.ui.cell.main.MainTopTab;

/** Brings the top tab back into sight when the home page shows again. */
final class TabHintRunnable implements Runnable {
	private final MainView view;

	TabHintRunnable(MainView view) {
		this.view = view;
	}

	@Override
	public void run() {
		MainTopTab tab = view.getTopTab();
		// getTopTab may answer null, and then nothing is shown.
		if (tab != null) {
			tab.show();
		}
	}
}
