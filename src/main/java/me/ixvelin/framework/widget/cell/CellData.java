package me.ixvelin.framework.widget.cell;

/** What one list row shows: its view type, its data (a JSON object, a list of them, a text...) and its index. */
public class CellData {
	/**
	 * type picks the row's view; data holds what that view reads.
	 */
	public int type;
	public Object data;
	public int index;
	public int iconRes;
}
