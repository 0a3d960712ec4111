package me.ixvelin.android.IxvelinMe.ui.view.user;

/** Shows the user page's current tab once the page has come into view. */
final class DelayedShowRunnable implements Runnable {
	private final UserView view;

	DelayedShowRunnable(UserView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.showPages();
	}
}
