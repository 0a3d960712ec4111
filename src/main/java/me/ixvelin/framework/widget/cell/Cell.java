package me.ixvelin.framework.widget.cell;

/** A list row that shows one CellData. */
public interface Cell {

	/**
	 * Called with the row's position and the CellData it is to show.
	 */
	void bind(int position, CellData data);
}
