package me.ixvelin.android.IxvelinMe.ui.view.local;

import android.content.DialogInterface;

import java.io.File;

/** Deletes the selected images once the dialog is confirmed, then lists the folder again. */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final LocalImageListView view;

	DeleteConfirmListener(LocalImageListView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Any button but the positive one only closes the dialog.
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		// Each entry is a path string. The selection is cleared and the folder listed again
		// afterwards.
		for (Object path : view.selectedImages) {
			new File((String) path).delete();
		}
		view.selectedImages.clear();
		view.refreshSelectAllText();
		new LocalImageLoadTask(view).start();
	}
}
