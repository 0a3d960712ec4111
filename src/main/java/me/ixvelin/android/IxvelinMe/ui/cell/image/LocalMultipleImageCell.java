/*
 * Grid row of local images that either opens or selects an image depending on select mode. It
 * replaces each child's click listener with its own, then either reports the tapped
 * LocalSingleImageCell to the listener or hands the click back to that cell. updateSelection and
 * setSelectMode push state down to every LocalSingleImageCell child.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import me.ixvelin.android.IxvelinMe.ui.cell.local.LocalSingleImageCell;

public class LocalMultipleImageCell extends MultipleImageCell implements
		View.OnClickListener {
	private boolean selectMode;
	private ImageSelectListener selectListener;
	public LocalMultipleImageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after super, which fills cells from the inflated children.
		if (cells != null && cells.size() > 0) {
			for (View c : (List<View>) cells) {
				c.setOnClickListener(this);
			}
		}
	}

	public void updateSelection(List<String> paths) {
		if (cells != null && cells.size() > 0) {
			for (View c : (List<View>) cells) {
				if (c instanceof LocalSingleImageCell) {
					LocalSingleImageCell cell = (LocalSingleImageCell) c;
					// Each child is selected exactly when its path is in the list, so children
					// whose paths are absent are cleared.
					cell.setSelected(paths.contains(cell.getPath()));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof LocalSingleImageCell) {
			LocalSingleImageCell cell = (LocalSingleImageCell) v;
			if(selectMode){
				if(selectListener != null){
					selectListener.onImageSelected(cell);
				}
			}else{
				// Outside select mode the tap goes to the cell's own onClick, because this row
				// took over its listener.
				cell.onClick(cell);
			}
		}

	}

	public void setSelectListener(ImageSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		if (cells != null && cells.size() > 0) {
			for (View c : (List<View>) cells) {
				if (c instanceof LocalSingleImageCell) {
					LocalSingleImageCell cell = (LocalSingleImageCell) c;
					cell.setSelectable(selectMode);
				}
			}
		}
	}
}
