package me.ixvelin.android.IxvelinMe.ui.cell.edit;

/** Hears a tag cell being clicked. */
public interface TagClickListener {

	void onTagClick(String tag);
}
