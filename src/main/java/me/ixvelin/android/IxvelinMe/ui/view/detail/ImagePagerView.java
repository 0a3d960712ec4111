/*
 * Full-screen pager of image detail pages with a title action button and a bottom operation bar
 * for comments, download and wallpaper. initView copies the item ids from params, chooses the
 * title icon by IxvelinApplication.albumEditEnabled, wires the operation bar and finds or
 * registers the AlbumLoader keyed by the image list URL. onPageSelected asks that loader for more
 * once the last page is selected, and onStop resets its offset. Share, download, comment and
 * wallpaper actions all start from getCurrentUrl, while the show, pause, hide and touch handlers
 * keep the keyboard hidden and switch the window between resize and pan soft-input modes.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.comment.CommentManager;
import me.ixvelin.android.IxvelinMe.data.favorite.FavoriteManager;
import me.ixvelin.android.IxvelinMe.data.loader.AlbumLoader;
import me.ixvelin.android.IxvelinMe.logic.action.WallpaperManager;
import me.ixvelin.android.IxvelinMe.app.IxvelinApplication;
import me.ixvelin.android.IxvelinMe.ui.popup.PopupMenu;
import me.ixvelin.android.IxvelinMe.ui.dialog.FullTipDialog;
import me.ixvelin.android.IxvelinMe.ui.dialog.LoadingDialog;
import me.ixvelin.android.IxvelinMe.ui.dialog.ShareDialog;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.OperationBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.OperationListener;
import me.ixvelin.android.IxvelinMe.ui.view.title.CommonTitle;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.share.model.ShareParams;
import me.ixvelin.framework.util.GuideUtil;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

import com.umeng.analytics.MobclickAgent;

public class ImagePagerView extends BaseContentPagerView implements
		OperationListener {

	ShareDialog shareDialog;
	PopupMenu popupMenu;
	OperationBar operationBar;

	public ImagePagerView(Context context) {
		super(context);
	}

	/**
	 * With album editing on, the button opens a popup 120 dp wide (360 px at density 3.0) with two
	 * cells, share and add-to-album, handled by MoreMenuItemClickListener. With editing off it
	 * shares directly.
	 */
	@Override
	public final void onTitleButtonClick(View v) {
		super.onTitleButtonClick(v);
		if (IxvelinApplication.albumEditEnabled) {
			popupMenu = new PopupMenu();
			popupMenu.contentView.getLayoutParams().width = (int) (120 * getResources()
					.getDisplayMetrics().density);
			popupMenu.setItemLayout(R.layout.album_select_menu_cell);
			popupMenu.setOnItemClickListener(new MoreMenuItemClickListener(this));
			List cellDatas = new ArrayList();
			CellData shareData = new CellData();
			shareData.data = "分享";
			shareData.iconRes = R.drawable.icn_share;
			CellData addData = new CellData();
			addData.data = "添加到专辑";
			addData.iconRes = R.drawable.icn_album;
			cellDatas.add(shareData);
			cellDatas.add(addData);
			popupMenu.setItems(cellDatas);
			popupMenu.update();
			popupMenu.showAsDropDown(v, 10, 10);
		} else {
			onShare();
		}
	}

	/**
	 * Prefers the id of the loaded detail page; a loaded page with an empty id shows a toast and
	 * returns null. When the page or its detail item is missing, the id comes from itemIds at
	 * getCurrentPosition(), and an index out of range leaves the result null.
	 */
	public final String getCurrentUrl(){
		OriginalDetailView detailView = null;
		Logger.debug("BAC", ">>" + itemIds);
		String currentUrl = null;
		detailView = (OriginalDetailView) pager
				.getPage( pager.getCurrentIndex());
		if (detailView != null && detailView.getDetailItem() != null) {
			if(!StringUtil.isEmpty(detailView.getItemId())){
				currentUrl = detailView.getItemId();
			}else{
				ToastUtil.show("该图片已不存在，换一张试试看");
				return null;
			}
		} else {
			try {
				currentUrl = (String) itemIds.get(
						getCurrentPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return currentUrl;
	}
	
	/**
	 * Needs a detail item that has a share object and a non-empty id. The image is the large
	 * preview, falling back to the small one, and the url, title and text come from the share
	 * object's url, title and txt keys.
	 */
	public final void onShare() {
		OriginalDetailView v = (OriginalDetailView) pager
				.getPage( getCurrentPosition());
		if (v == null || v.getDetailItem() == null
				|| v.getDetailItem().optJSONObject("share") == null) {
			ToastUtil.show("对不起", "没有分享信息");
			return;
		}
		JSONObject itemJson = v.getDetailItem();
		if(StringUtil.isEmpty(v.getItemId())){
			ToastUtil.show("该图片已不存在，换一张试试看");
			return;
		}
		String currentIamge = v.getPreviewIconLarge();
		if (StringUtil.isEmpty(currentIamge)) {
			currentIamge = v.getPreviewIcon();
		}
		Logger.debug("Share", ">>>" + currentIamge);
		// Any open share dialog is dismissed before a new one replaces the reference.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		shareDialog = new ShareDialog(getContext());
		ShareParams sharePrams = new ShareParams();
		sharePrams.reset();
		sharePrams.id = v.getItemId();
		sharePrams.type = "item";

		String thumbUrl = new ImageRequest(currentIamge).getThumbUrl();
		JSONObject shareJsoObject = itemJson.optJSONObject("share");
		sharePrams.setThumbUrl(thumbUrl);
		sharePrams.setImageUrl(currentIamge);
		sharePrams.setUrl(shareJsoObject.optString("url"));
		sharePrams.setTitle(shareJsoObject.optString("title"));
		sharePrams.setText(shareJsoObject.optString("txt"));
		shareDialog.setShareParams(sharePrams);
		shareDialog.show();
	}

	@Override
	public final void initView() {
		super.initView();
		// itemIds is always a new list. A missing or wrongly typed Request_item_ids param throws
		// inside the try, which leaves the list empty.
		itemIds = new ArrayList();
		try {
			Iterator iterator = Collections
					.synchronizedList(
							(List) params
									.get("Request_item_ids"))
					.iterator();
			while (iterator.hasNext()) {
				String url = (String) iterator.next();
				itemIds.add(url);
			}
		} catch (Exception e) {

		}
		CommonTitle title = (CommonTitle) titleBar;
		if (IxvelinApplication.albumEditEnabled) {
			title.setButtonImage(R.drawable.icn_more);
		} else {
			title.setButtonImage(R.drawable.ic_share2);
		}
		try {
			operationBar = (OperationBar) bottomBar;
			operationBar.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (params.get("Request_image_list_url") != null) {
			imageListUrl = (String) params
					.get("Request_image_list_url");
		}

		// A loader passed in params is registered under the image list URL only when none is
		// registered yet, so an existing loader wins.
		if (AlbumLoader.get(imageListUrl) == null && params.get("Request_album_loader") != null) {
			AlbumLoader.put(imageListUrl, (AlbumLoader) params.get("Request_album_loader"));
		}
		AlbumLoader loader = AlbumLoader.get(imageListUrl);
		// The offset goes back to 0 unless pageRequest reports a restore.
		if (loader != null && !pageRequest.isRestored()) {
			loader.offset = 0;
		}
	}

	@Override
	public final void onDownload() {
		String currentItem = getCurrentUrl();
		if(!StringUtil.isEmpty(currentItem)){
			// Download runs only for a non-empty current id.
			FavoriteManager.getInstance().download(currentItem);	
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		AlbumLoader loader = AlbumLoader.get(imageListUrl);
		// Resets the shared loader's offset whenever this view stops.
		if (loader != null) {
			loader.offset = 0;
		}
	}

	@Override
	public final void closePanel() {
		// Closing the panel is delegated to the activity's back handling.
		MainActivity.getInstance().handleBackPress();
	}
	
	@Override
	public final void onSend(String comment) {
		// Sending needs a non-empty current id and a pager. With a reply target of id 42 and name
		// u, comment hi becomes [at:42]@u:[/at]hi. The album id comes from the detail page
		// request's Request_url param.
		String currentId = getCurrentUrl();
		if(StringUtil.isEmpty(currentId)||pager==null){
			return;
		}
		OriginalDetailView detailView = (OriginalDetailView) pager
				.getPage( getCurrentPosition());
		if (detailView != null) {
			JSONObject replyToUser = detailView.getReplyTarget();
			

			String albumId = detailView.getRequest().getParams().get("Request_url")
					.toString();
			StringBuilder builder = new StringBuilder();
			if (replyToUser != null) {
				builder.append("[at:" + replyToUser.optString("id") + "]@"
						+ replyToUser.optString("name") + ":[/at]");
			}
			builder.append(comment);
			CommentManager.getInstance()
					.postComment(currentId, builder.toString(), albumId);
			KeyboardUtils.hideKeyboard(
					MainActivity.getInstance(), operationBar
							.getEditText());
		}
	}

	/**
	 * Key under which the shared AlbumLoader is stored and looked up.
	 */
	private String imageListUrl;

	private List itemIds;

	/**
	 * Set only during setAsWallpaper; dismissed and cleared by onHide or by the next
	 * setAsWallpaper.
	 */
	LoadingDialog loadingDialog;

	/**
	 * Empties the comment field and hides the keyboard after a comment is handled.
	 */
	public final void clearCommentInput() {
		try {
			operationBar.getEditText().setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		KeyboardUtils.hideKeyboard(MainActivity.getInstance(), operationBar
				.getEditText());
	}

	@Override
	public final void onPageSelected(int p) {
		super.onPageSelected(p);
		// Selecting any page marks the swipe guide as seen, which stops onShow from showing it
		// again.
		GuideUtil.setShown(FullTipDialog.swipKey);
		OriginalDetailView detailView = (OriginalDetailView) pager
				.getPage( p);
		if (detailView != null && !StringUtil.isEmpty(detailView.getImageName())) {
			titleBar.setTitle(detailView.getImageName());
		}
		
		if (!StringUtil.isEmpty(imageListUrl)) {
			// Selecting the last page, e.g. p 9 when there are 10 pages, asks the loader to load
			// more with this view as the target.
			if (p == pager.getCount() - 1) {
				AlbumLoader loader = AlbumLoader
						.get(imageListUrl);
				if (loader != null) {
					loader.loadMore(this);
				}
			}
		}

	}

	@Override
	protected final void onInitDelayed() {
		// Initialisation is deferred 400 ms through DelayedInitRunnable.
		postDelayed(
				new DelayedInitRunnable(this),
				400L);
	}

	@Override
	public final BaseBar createBottomBar() {
		return OperationBar.create(getContext());
	}

	/**
	 * Static, so the count is shared by all instances in the process; the swipe guide appears at
	 * most three times unless it is marked shown sooner.
	 */
	static int tipShownCount = 0;

	@Override
	public final void onShow() {
		super.onShow();
		// ADJUST_RESIZE lets the window shrink for the keyboard so the bottom edit field stays
		// visible; onHide sets PAN back.
		MainActivity
				.getInstance()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		try {
			KeyboardUtils.hideKeyboard(MainActivity.getInstance(), operationBar
					.getEditText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		final FullTipDialog tipDialog = new FullTipDialog(
				getContext());
		// The swipe guide takes priority. The favourite guide is shown once and marked at once,
		// while the swipe key is marked in onPageSelected.
		if (!GuideUtil.isShown(FullTipDialog.swipKey)
				&& tipShownCount < 3) {
			tipDialog.setImageResource(R.drawable.bg_guide_swipe);
			tipShownCount++;
			tipDialog.getImageView().setOnClickListener(
					new SwipeGuideClickListener(this, tipDialog));
			tipDialog.show();
		} else if (!GuideUtil.isShown(FullTipDialog.imageFavKey)) {
			tipDialog.setImageResource(R.drawable.bg_guide_image_fav);
			GuideUtil.setShown(FullTipDialog.imageFavKey);
			tipDialog.getImageView().setOnClickListener(
					new FavGuideClickListener(this, tipDialog));
			tipDialog.show();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		try {
			KeyboardUtils.hideKeyboard(MainActivity.getInstance(), operationBar
					.getEditText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An open share dialog does not stay on screen once this view pauses.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	@Override
	public final void onHide() {
		super.onHide();
		// Dismisses a wallpaper loading dialog still showing when the view is hidden.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		MainActivity
				.getInstance()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public final String getTitle() {
		return "图片划屏";
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// A touch outside the operation bar hides the keyboard; the event always goes on to
			// super, and errors are ignored.
			if (!KeyboardUtils.isTouchInside(ev, operationBar)) {
				KeyboardUtils.hideKeyboard(MainActivity.getInstance(), operationBar
						.getEditText());
			}
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}

	public final void setImageList(List albumList) {
		// Does nothing until the pager exists; the list is also kept in params under
		// Child_view_param.
		if (pager != null) {
			pager.setData(albumList);
			params.put("Child_view_param", albumList);
		}
	}

	@Override
	public final boolean onBackPressed() {

		boolean in = super.onBackPressed();
		// When the base returns true and the bar is expanded, the bar collapses and false is
		// returned instead.
		if (in) {
			try {
				if (operationBar.isExpanded()) {
					operationBar.collapse();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return in;
	}

	@Override
	public final void setAsWallpaper() {
		final String currentItem = getCurrentUrl();
		if(StringUtil.isEmpty(currentItem)){
			return;
		}
		// Any earlier loading dialog is replaced, then SetWallpaperTask runs for the current id.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new LoadingDialog(this.getContext());
		loadingDialog.setTitle("正在设置壁纸");
		loadingDialog.show();

		new SetWallpaperTask(this).executeTask(new String[]{currentItem});
		HashMap map = new HashMap(1);
		map.put("Action", "设置壁纸");
		MobclickAgent.onEvent(BaseAndroidApplication.getInstance(), "设置壁纸", map);
		
		// The report is JSON such as {"type":"item","action":"setwallpaper","id":...}. Any
		// Throwable is caught, so a failed report does not affect the task that has already
		// started.
		try{
			JSONObject object = new JSONObject();
				object.put("type", "item");
				object.put("action", "setwallpaper");
				object.put("id", currentItem);
				WallpaperManager.getInstance().report(object.toString());

		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public final HashMap getStatMap(){
		return super.getStatMap();
	}

}
