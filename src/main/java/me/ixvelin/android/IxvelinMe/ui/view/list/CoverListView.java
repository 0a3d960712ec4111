/*
 * Lets the user choose a cover from the list returned by self_getCovers and save it with
 * self_setCover. The cover in use comes from the "Request_extend_obj" param, and withCurrentCover
 * builds a copy of a response with that cover listed first. Tapping a cell stores its data as the
 * selected cover; the title button then saves the selected cover, or the current one if none was
 * picked, showing a loading dialog that a later save or onPause dismisses. Covers arrive in one
 * request, so the load-more footer is disabled and onLoadMore does nothing.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.manager.DataManager;
import me.ixvelin.android.IxvelinMe.ui.cell.list.CoverListCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.dialog.LoadingDialog;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.EmptyBar;
import me.ixvelin.android.IxvelinMe.ui.view.title.BaseTitle;
import me.ixvelin.android.IxvelinMe.ui.view.title.UploadTitle;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.widget.ChildViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoverListView extends BaseListView implements AdapterView.OnItemClickListener, ChildViewListener {

	private UploadTitle uploadTitle;
	/**
	 * Stays null until a cell with a new position is tapped; the save falls back to currentCover
	 * then.
	 */
	private JSONObject selectedCover;
	private JSONObject currentCover;
	/**
	 * Starts at 0, so tapping the cell whose position is 0 first changes nothing and the save uses
	 * currentCover.
	 */
	int selectedPosition;
	LoadingDialog loadingDialog;

	public CoverListView(Context context) {
		super(context);
	}

	/**
	 * read sets useCache while refresh is always true; onShow passes true and onRefresh false.
	 */
	private void loadCovers(boolean read){
		RequestParams rp = new RequestParams();
		rp.useCache = read;
		rp.refresh = true;
		ResponseCallback rc = createCallback(ApiMethod.self_getCovers.toString(), new CoverLoadCallback(this));
		NetworkManager.getInstance().request(ApiMethod.self_getCovers, rp, rc);
	}

	/**
	 * Copies info and rebuilds item with currentCover first, then every other item whose oid
	 * differs. Example: items with oids a, b, c and current cover b give b, a, c. With no items
	 * the copy holds only info; null input returns null. A non-empty item list needs currentCover
	 * set.
	 */
	final JSONObject withCurrentCover(JSONObject jo){
		if (jo != null) {
			JSONObject copy = new JSONObject();
			try {
				copy.put("info", jo.optJSONObject("info"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONArray ja = jo.optJSONArray("item");
			if (ja != null&&ja.length()>0) {
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(currentCover);
				int length = ja.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = ja.optJSONObject(i);
					if (!jsonObject.optString("oid").equals(currentCover.optString("oid"))) {
						jsonArray.put(jsonObject);
					}
				}
				try {
					copy.put("item", jsonArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return copy;
		}
		return null;
	}

	/**
	 * Drops the dialog reference without dismissing it.
	 */
	static void clearLoadingDialog(CoverListView view) {
		view.loadingDialog = null;
	}

	/**
	 * Hands a CoverUpdateListener for this view to the DataManager request.
	 */
	static void startCoverUpdate(CoverListView view) {
		DataManager.getInstance().request(new CoverUpdateListener(view));
	}

	@Override
	protected final void onDataLoaded(JSONObject json) {
		super.onDataLoaded(json);
		// Passes 0 for position and offset, so no stored scroll position is used.
		new CommentLoader(pullListLayout, adapter, this, 1, 0, 0).load(new JSONObject[] { json });
	}

	@Override
	public final void initView() {
		super.initView();
		RefreshCell refreshCell = RefreshCell.createTitled(getContext());
		listView.addHeaderView(refreshCell);
		View v = new View(getContext());
		// Width -1 is match-parent; the blank header adds half a margin of space under the refresh
		// cell.
		v.setLayoutParams(new AbsListView.LayoutParams(-1,getResources().getDimensionPixelSize(R.dimen.common_half_margin)));
		listView.addHeaderView(v);
		pullListLayout.setHeader(refreshCell);
		LoadMoreCell loadMoreCell = LoadMoreCell.createLoadMoreCell(getContext());
		// Disabled because covers come in one request.
		loadMoreCell.setEnabled(false);
		listView.addFooterView(loadMoreCell);
		pullListLayout.setFooter(loadMoreCell);
		pullListLayout.setListener(this);
		adapter = new CoverListAdapter(this);
		listView.setAdapter(adapter);
		// The cover in use; withCurrentCover and the save fallback depend on it.
		currentCover = (JSONObject) params.get("Request_extend_obj");
		listView.setOnItemClickListener(this);
	}

	@Override
	public final void onTitleButtonClick(View v) {
		super.onTitleButtonClick(v);
		// Without a network only a toast is shown and nothing is sent.
		if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
			ToastUtil.showNoNetwork();
		} else {
			JSONObject selected = selectedCover;
			if (selected == null) {
				selected = currentCover;
			}
			RequestParams rp = new RequestParams();
			rp.put("oid", selected.optString("oid"));
			// Dismisses any earlier dialog first so repeated taps leave only one showing.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			loadingDialog = new LoadingDialog(getContext());
			loadingDialog.setTitle(context.getString(R.string.loading_txt));
			loadingDialog.show();
			// SetCoverCallback receives the save result.
			ResponseCallback rc = this.createCallback(getApiName(), new SetCoverCallback(this));
			NetworkManager.getInstance().request(ApiMethod.self_setCover, rp, rc);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Closes the dialog when the view pauses.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public final BaseTitle createTitle() {
		// Back and save button texts; the title is kept in uploadTitle.
		uploadTitle = UploadTitle.newInstance(getContext());
		uploadTitle.setBackText(getResources().getString(R.string.txt_pre));
		uploadTitle.setButtonText(getResources().getString(R.string.txt_save));
		return uploadTitle;
	}

	@Override
	public final void onShow() {
		super.onShow();
		loadCovers(true);
	}

	/**
	 * Empty on purpose: the footer is disabled and all covers come in one request.
	 */
	@Override
	public final void onLoadMore() {
	}

	@Override
	public final void onRefresh() {
		loadCovers(false);
	}

	@Override
	public final BaseBar createBottomBar() {
		return EmptyBar.create(getContext());
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Header and footer views are not CoverListCells and are ignored; the cell's own position
		// is used instead of the position argument, which counts the two headers.
		if (view instanceof CoverListCell) {
			int pos = ((CoverListCell) view).getPosition();
			if (pos != selectedPosition) {
				JSONObject jo = ((CoverListCell) view).getData();
				selectedPosition = pos;
				// Redraws cells so the new selection shows; selectedCover is set after the refresh
				// call.
				adapter.notifyDataSetChanged();
				selectedCover = jo;
			}
		}
	}

}
