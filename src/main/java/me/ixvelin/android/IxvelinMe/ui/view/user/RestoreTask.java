package me.ixvelin.android.IxvelinMe.ui.view.user;

/** A tab shown without its list yet: loads its first page, placed level with the others. */
final class RestoreTask implements Runnable {
	private final BlankListView view;
	private final int position;
	private final int top;

	RestoreTask(BlankListView view, int position, int top) {
		this.view = view;
		this.position = position;
		this.top = top;
	}

	@Override
	public void run() {
		if (view.totalCount <= 0) {
			view.requestPage(0, true, true, position, top);
		}
	}
}
