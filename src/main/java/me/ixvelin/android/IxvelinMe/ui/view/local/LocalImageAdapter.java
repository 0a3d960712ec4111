/*
 * Builds rows of local image cells. It wires each cell's selection back to the list view and
 * reapplies edit mode and the current selection each time a row is shown.
 */
package me.ixvelin.android.IxvelinMe.ui.view.local;

import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.LocalMultipleImageCell;
import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;

/** The rows of three local images, selectable in edit mode. */
final class LocalImageAdapter extends ContentAdapter {
	private final LocalImageListView view;

	LocalImageAdapter(LocalImageListView view) {
		this.view = view;
	}

	@Override
	protected View createView(int type, ViewGroup parent) {
		LocalMultipleImageCell cell = (LocalMultipleImageCell) View.inflate(view.getContext(), R.layout.local_multiple_image_cell, null);
		// The list view receives the cell's select events and owns selectedImages.
		cell.setSelectListener(view);
		return cell;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass creates or reuses and binds the cell. The two calls after it run on every
		// pass, so recycled rows follow the current mode and selection.
		LocalMultipleImageCell cell = (LocalMultipleImageCell) super.getView(position, convertView, parent);
		cell.setSelectMode(view.editMode);
		cell.updateSelection(view.selectedImages);
		return cell;
	}
}
