package me.ixvelin.android.IxvelinMe.ui.cell.image;

import android.view.View;

/** Hears a local image cell being picked. */
public interface ImageSelectListener {

	void onImageSelected(View cell);
}
