package me.ixvelin.android.IxvelinMe.ui.cell.search;

/** Hears a hot tag being picked. */
public interface TagClickListener {

	void openTag(String tag);
}
