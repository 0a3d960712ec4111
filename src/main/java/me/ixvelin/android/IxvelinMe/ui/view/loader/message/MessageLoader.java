/*
 * Merges a fetched chat page with the rows already shown and sorts every message by its time
 * field. It then rebuilds the row list, adding time rows where the gap is large, and scrolls so
 * the reader keeps their place.
 */
package me.ixvelin.android.IxvelinMe.ui.view.loader.message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.ixvelin.android.IxvelinMe.ui.view.adapter.ContentAdapter;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.PullListLayout;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts a page of a chat (pm.get) into its list, oldest message first: the other user's messages are
 * rows of type 1, one's own of type 0, and a time row (type 2) stands before a message that came
 * long after the one before it. The first page replaces the rows; a further page joins them.
 */
public class MessageLoader {
	public static final int TYPE_SELF = 0;
	public static final int TYPE_OPPOSITE = 1;
	public static final int TYPE_TIME = 2;
	/**
	 * Five minutes in milliseconds. Only a gap strictly larger than this gets a time row.
	 */
	private static final long TIME_GAP = 5 * 60 * 1000L;

	private final PullListLayout pullListLayout;
	private final ContentAdapter adapter;
	private final BasePagerView view;
	private final int position;
	private final int top;
	/**
	 * Until setRequestId is called this is null; then no uid equals it, and every message is typed
	 * as one's own.
	 */
	private String requestId;

	public MessageLoader(PullListLayout pullListLayout, ContentAdapter adapter, BasePagerView view, int position, int top) {
		this.pullListLayout = pullListLayout;
		this.adapter = adapter;
		this.view = view;
		this.position = position;
		this.top = top;
	}

	/** The other user's id: messages with this uid are theirs. */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void load(JSONObject[] pages) {
		JSONObject json = pages.length > 0 ? pages[0] : null;
		if (json == null || adapter == null) {
			return;
		}
		// Offset 0 is a fresh load, so the earlier rows are dropped.
		boolean first = view.pageOffset == 0;
		List<CellData> messages = new ArrayList<CellData>();
		int before = 0;
		// Old time rows are stripped because they are recomputed from the merged, sorted list.
		// before keeps the old row count, time rows included, for the scroll below.
		if (!first) {
			for (CellData cell : adapter.getItems()) {
				if (cell.type != TYPE_TIME) {
					messages.add(cell);
				}
			}
			before = adapter.getCount();
		}
		JSONArray items = json.optJSONArray("item");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject message = items.optJSONObject(i);
			CellData cell = new CellData();
			cell.type = message.optString("uid").equals(requestId) ? TYPE_OPPOSITE : TYPE_SELF;
			cell.data = message;
			messages.add(cell);
		}
		Collections.sort(messages, new Comparator<CellData>() {
			@Override
			public int compare(CellData a, CellData b) {
				long ta = ((JSONObject) a.data).optLong("time");
				long tb = ((JSONObject) b.data).optLong("time");
				// Comparing instead of subtracting avoids long-to-int overflow. Collections.sort
				// is stable, so messages with equal times keep old rows ahead of new ones.
				return ta < tb ? -1 : (ta == tb ? 0 : 1);
			}
		});
		List<CellData> rows = new ArrayList<CellData>();
		// Because last starts at 0, the first message gets a time row whenever its time exceeds
		// TIME_GAP. Example: times 1,000,000 and 1,200,000 give a row before the first only, since
		// the 200,000 gap is not over 300,000.
		long last = 0;
		for (CellData cell : messages) {
			long time = ((JSONObject) cell.data).optLong("time");
			if (time - last > TIME_GAP) {
				CellData timeRow = new CellData();
				timeRow.type = TYPE_TIME;
				// Shows month, day and 24-hour time with no year.
				timeRow.data = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(time));
				timeRow.index = rows.size();
				rows.add(timeRow);
			}
			// Set after any time row is added, so index matches the row's place in the adapter.
			cell.index = rows.size();
			rows.add(cell);
			last = time;
		}
		adapter.setItems(rows);
		if (pullListLayout != null) {
			pullListLayout.finishRefresh();
			// List positions count header views, so every computed position adds them.
			int headers = pullListLayout.getListView().getHeaderViewsCount();
			if (!first) {
				// A later page's messages sort above the old ones, and this keeps the formerly
				// first row at the top. Example: 1 header, 20 rows before and 35 after gives
				// position 16.
				pullListLayout.setSelectionFromTop(headers + rows.size() - before, 0);
			} else if (position > 0 || top != 0) {
				pullListLayout.setSelectionFromTop(position, top);
			} else {
				// With nothing saved, a fresh load jumps to the end so the newest message shows.
				pullListLayout.setSelectionFromTop(headers + rows.size(), 0);
			}
		}
	}
}
