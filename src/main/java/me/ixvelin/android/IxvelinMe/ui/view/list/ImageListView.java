/*
 * A paged image list screen driven by the request URL stored in params: the URL's "method" and
 * "id" query parameters decide whether an album header is added, which title and empty texts
 * appear, and which title-bar button and menu apply. onShow binds a per-URL AlbumLoader to this
 * view and, when the content cache is empty, starts loadPage(0, ...); onRefresh and onLoadMore
 * call loadPage with offset 0 or nextOffset, 30 items per request. onDataLoaded passes the
 * response's "info" block to handleInfo, which fills the header, title and the subject used for
 * sharing, then hands the page to a CommentLoader. onTitleButtonClick picks a category popup,
 * album menu, self menu or share dialog from state set by initView and handleInfo. Event bus
 * listeners registered in initView are unregistered in onDestroy.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.data.cache.ImageContentCache;
import me.ixvelin.android.IxvelinMe.data.loader.AlbumLoader;
import me.ixvelin.android.IxvelinMe.app.IxvelinApplication;
import me.ixvelin.android.IxvelinMe.ui.popup.PopupMenu;
import me.ixvelin.android.IxvelinMe.ui.cell.list.ImageListHeader;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.dialog.FullTipDialog;
import me.ixvelin.android.IxvelinMe.ui.dialog.ShareDialog;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.title.CommonTitle;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.share.model.ShareParams;
import me.ixvelin.framework.util.GuideUtil;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageListView extends BaseListView implements ChildViewListener {
	/**
	 * The "id" query parameter of the request URL; used as the album id for the header and as the
	 * id of shared content.
	 */
	private String queryId;
	private String requestUrl;
	/**
	 * Category list passed in through params; when it is non-empty, the title button opens a
	 * category popup ahead of every other menu.
	 */
	private JSONArray contentList;
	PopupMenu popupMenu;
	private ImageListHeader header;

	public ImageListView(Context context) {
		super(context);
	}

	@Override
	public final void initView() {
		// currentUrl is assigned before super.initView() so that methods parsing it, such as
		// getTitle and the empty texts, have a value if the base class calls them during its own
		// setup.
		currentUrl = params.get("Request_url").toString();
		super.initView();
		requestUrl = params.get("Request_url").toString();
		queryId = Uri.parse(requestUrl).getQueryParameter("id");
		// Only an "album.get" request gets the album header and the one-time favourite guide.
		String method = (String) RequestParams.create(requestUrl).get("method");
		if (!StringUtil.isEmpty(method) && method.equals("album.get")) {
			header = (ImageListHeader) View.inflate(getContext(), R.layout.album_header_layout, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			header.setLayoutParams(lp);
			header.setAlbumId(queryId);
			header.setItemType(requestUrl);
			// The guide is marked as shown before it is displayed, so it appears at most once,
			// however the dialog is later closed.
			if (!GuideUtil.isShown(FullTipDialog.albumFavKey)) {
				final FullTipDialog dialog = new FullTipDialog(getContext());
				GuideUtil.setShown(FullTipDialog.albumFavKey);
				dialog.setImageResource(R.drawable.bg_guide_album_fav);
				dialog.getImageView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		}

		Object allData = params.get("Request_content_list_allData");
		CommonTitle commonTitle = (CommonTitle) titleBar;
		if (allData != null) {
			contentList = (JSONArray) allData;
			commonTitle.setButtonImage(R.drawable.ic_category);
		}
		// Header views are added in this order: pull-to-refresh cell, optional album header, then
		// a spacer whose height is the image_half_margin dimension.
		RefreshCell refreshCell = RefreshCell.createTitled(getContext());
		listView.addHeaderView(refreshCell);
		if (header != null) {
			listView.addHeaderView(header);
		}
		View v = new View(getContext());
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.image_half_margin)));
		listView.addHeaderView(v);
		// The refresh cell and load-more footer are also handed to pullListLayout, which calls
		// back onRefresh and onLoadMore on this view.
		pullListLayout.setHeader(refreshCell);

		LoadMoreCell loadMoreCell = (LoadMoreCell) View.inflate(getContext(), R.layout.loadmore_cell, null);
		listView.addFooterView(loadMoreCell);
		pullListLayout.setFooter(loadMoreCell);
		pullListLayout.setListener(this);

		adapter = new ImageListAdapter(this);
		listView.setAdapter(adapter);
		// On a restored page the empty view keeps its height; otherwise it fills the list area
		// left below the album header.
		if (!pageRequest.isRestored()) {
			pullListLayout.getEmptyView().setHeight(computeListHeight());
		}
		EventBus.getInstance();
		// Event 16 is only listened to for the user's own items with the self menu enabled; both
		// listeners are removed in onDestroy.
		EventBus.register(10, messageListener);
		EventBus.getInstance();
		EventBus.register(15, itemChangeListener);
		if (currentUrl.contains("uranus.self.getItems") && IxvelinApplication.selfMenuEnabled) {
			EventBus.getInstance();
			EventBus.register(16, itemChangeListener);
		}
	}

	private MessageListener itemChangeListener = new ItemChangeListener(this);

	private MessageListener messageListener = new ListMessageListener(this);

	@Override
	protected final void onDataLoaded(JSONObject json) {
		super.onDataLoaded(json);
		if (json != null) {
			handleInfo(json);
		}
		int first = 0;
		int offset = 0;
		// Restores the saved scroll position. If a key is missing, the unboxing throws and the
		// catch keeps 0 for that value and any after it, so a present position with a missing
		// offset yields (position, 0).
		try {
			first = (Integer) (params.get("R_List_1st_position"));
			offset = (Integer) params.get("R_List_1st_top_offset");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The single response is wrapped in a one-element array for CommentLoader, together with
		// the restored first position and top offset.
		new CommentLoader(pullListLayout, adapter, this, 3, first, offset).load(new JSONObject[] { json });
	}

	/**
	 * Key under which this view's AlbumLoader is stored; set in onShow and used to drop that
	 * loader in cancelLoading and onPause.
	 */
	String cacheUrl;
	String currentUrl;

	@Override
	public final ViewContentCache createContentCache() {
		return new ImageContentCache();
	}

	@Override
	public final boolean cancelLoading() {
		AlbumLoader.remove(cacheUrl);
		return super.cancelLoading();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(messageListener);
		EventBus.getInstance().unregister(itemChangeListener);
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	@Override
	public final void onShow() {
		super.onShow();
		try {
			cacheUrl = params.get("Request_url").toString();
			// A loader already stored for the same URL is reused and rebound to this view's
			// adapter, layout and view.
			AlbumLoader loader = AlbumLoader.get(cacheUrl);
			if (loader == null) {
				loader = new AlbumLoader();
				AlbumLoader.put(cacheUrl, loader);
			}
			loader.setUrl(cacheUrl);
			loader.setAdapter(adapter);
			loader.setPullLayout(pullListLayout);
			loader.setView(this);
			// Only an empty content cache triggers the first load at offset 0, with the cache flag
			// on and earlier content cleared.
			if (!contentCache.hasContent()) {
				pullListLayout.startRefresh();
				loadPage(0, true, true);
			}
			if (header != null) {
				header.setOwnerId(getOwnerId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onRefresh() {
		// A pull refresh reloads from offset 0 with the cache flag off and the list cleared.
		loadPage(0, false, true);
	}

	@Override
	public final void onPause() {
		AlbumLoader.remove(cacheUrl);
		super.onPause();
	}

	@Override
	public final void onHide() {
		super.onHide();
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
	}

	@Override
	public final String getTitle() {
		// Besides choosing the title, records the request id and display name in statParams
		// whenever a method is present; an unknown or absent method falls back to the generic list
		// title.
		String method = Uri.parse(currentUrl).getQueryParameter("method");
		if (!StringUtil.isEmpty(method)) {
			String mId = Uri.parse(currentUrl).getQueryParameter("id");
			statParams.put("请求ID", mId);
			statParams.put("名字", (String) params.get("Display_title_name"));
			if ("uranus.self.getItems".equals(method)) {
				return "我的图片列表";
			} else if ("album.get".equals(method)) {
				return "专辑图片列表";
			} else if ("tag.get".equals(method)) {
				return "标签图片列表";
			} else if ("uranus.tag.get".equals(method)) {
				return "分类标签图片列表";
			} else if ("chart.getTopItems".equals(method)) {
				return "热门图片列表";
			} else {
				return "图片列表";
			}
		} else {
			return "图片列表";
		}
	}

	@Override
	public final void onLoadMore() {
		// nextOffset comes from the base class; loading more neither uses the cache nor clears the
		// list.
		loadPage(nextOffset, false, false);
	}

	@Override
	protected final int computeListHeight() {
		// The album header's measured height is subtracted, e.g. a 1000 px list area with a 200 px
		// header leaves 800 px for the empty view.
		int height = super.computeListHeight();
		if (header != null) {
			KeyboardUtils.measure(header);
			height -= header.getMeasuredHeight();
		}
		return height;
	}

	@Override
	protected final String getEmptyTitle() {
		// Only "uranus.self.getItems", "album.get" and "tag.get" have their own empty title; any
		// other or missing method gets the generic one.
		String method = Uri.parse(currentUrl).getQueryParameter("method");
		if (!StringUtil.isEmpty(method)) {
			if ("uranus.self.getItems".equals(method)) {
				return resources.getString(R.string.self_no_image_title);
			} else if ("album.get".equals(method)) {
				return resources.getString(R.string.album_no_content_title);
			} else if ("tag.get".equals(method)) {
				return resources.getString(R.string.tag_no_content_title);
			} else {
				return resources.getString(R.string.nothing_title);
			}
		} else {
			return resources.getString(R.string.nothing_title);
		}
	}

	@Override
	protected final String getEmptySubtitle() {
		// Uses the same method mapping as getEmptyTitle, for the subtitle strings.
		String method = Uri.parse(currentUrl).getQueryParameter("method");
		if (!StringUtil.isEmpty(method)) {
			if ("uranus.self.getItems".equals(method)) {
				return resources.getString(R.string.self_no_image_subtitle);
			} else if ("album.get".equals(method)) {
				return resources.getString(R.string.album_no_content_subtitle);
			} else if ("tag.get".equals(method)) {
				return resources.getString(R.string.tag_no_content_subtitle);
			} else {
				return resources.getString(R.string.nothing_subtitle);
			}
		} else {
			return resources.getString(R.string.nothing_subtitle);
		}
	}

	/**
	 * Reads the "info" object; binds it to the album header, stores its "sbj" object as subject
	 * for sharing, uses the subject name as title, and picks the title button icon. Nothing
	 * changes when "info" is missing, and a missing "sbj" clears subject.
	 */
	final void handleInfo(JSONObject json) {
		if (json != null) {
			try {
				JSONObject jsonObject = json.optJSONObject("info");
				if (jsonObject != null) {
					if (header != null) {
						header.bind(jsonObject);
					}
				}
				if (jsonObject != null) {
					subject = jsonObject.optJSONObject("sbj");
					String name = subject == null ? null : subject.optString("name");
					if (!StringUtil.isEmpty(name)) {
						if (titleBar != null) {
							titleBar.setTitle(name);
						}
					}
					if (subject != null) {
						CommonTitle commonTitle = ((CommonTitle) titleBar);
						JSONArray array = subject.optJSONArray("btn");
						// The logged-in owner of the album gets the edit menu instead of sharing
						if (LoginManager.getInstance().isLoggedIn() && array != null && array.length() > 0) {
							JSONObject btn = array.optJSONObject(0);
							if (btn != null) {
								String nextUrl = btn.optString("next");
								if (!StringUtil.isEmpty(nextUrl)) {
									String albumId = Uri.parse(nextUrl).getQueryParameter("id");
									// The current user's id is compared with the "id" of the first
									// button's next URL; on a match with the album menu enabled,
									// the method returns early so the share icon is never set.
									if (LoginManager.getInstance().getUserId().equals(albumId)) {
										if (IxvelinApplication.albumMenuEnabled) {
											commonTitle.setButtonImage(R.drawable.icn_more);
											showAlbumMenu = true;
											return;
										}
									}
								}
							}
						}
						// The user's own list with the self menu enabled shows the more icon;
						// every other subject gets the share icon.
						if (currentUrl.contains("uranus.self.getItems") && IxvelinApplication.selfMenuEnabled) {
							commonTitle.setButtonImage(R.drawable.icn_more);
							return;
						} else {
							commonTitle.setButtonImage(R.drawable.ic_share2);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * showTitle is passed as the cache flag and clearBefore as the refresh flag. The local params
	 * shadows the view's params field from here on.
	 */
	final void loadPage(int offset, boolean showTitle, boolean clearBefore) {
		String requestUrl = params.get("Request_url").toString();
		RequestParams params = RequestParams.create(requestUrl);
		params.refresh = clearBefore;
		params.useCache = showTitle;
		params.put("offset", offset);
		params.put("limit", 30);
		// PageDataHandler gets the requested offset, so the response can be placed as the first or
		// a following page.
		ResponseCallback callback = createCallback(requestUrl, new PageDataHandler(this, offset));
		NetworkManager.getInstance().request(null, params, callback);
	}

	JSONObject subject;

	private boolean showAlbumMenu = false;

	@Override
	public final void onTitleButtonClick(View v) {
		super.onTitleButtonClick(v);
		try {
			// Menu priority: category popup, then album owner menu, then self menu, and otherwise
			// the share dialog.
			if (contentList != null && contentList.length() > 0) {
				if (popupMenu == null) {
					popupMenu = new PopupMenu();
					popupMenu.setItemLayout(R.layout.content_select_cell);
					popupMenu.setOnItemClickListener(new CategorySelectListener(this));
				}
				String name = params.get("Display_title_name").toString();
				int selectedIndex = -1;
				// The current category is matched by display name; with no match selectedIndex
				// stays -1.
				for (int i = 0; i < contentList.length(); i++) {
					JSONObject jsonObject = contentList.optJSONObject(i);
					String itemName = jsonObject.optString("name");
					if (name.equals(itemName)) {
						selectedIndex = i;
						break;
					}
				}
				popupMenu.setSelectedIndex(selectedIndex);
				popupMenu.setJsonItems(contentList);
				popupMenu.update();
				popupMenu.showAsDropDown(v, 10, 10);
			} else {
				if (showAlbumMenu) {
					if (popupMenu == null) {
						popupMenu = new PopupMenu();
					}
					// The popup is 100 dp wide, converted to pixels, e.g. 200 px at density 2.
					popupMenu.contentView.getLayoutParams().width = (int) (100 * getResources().getDisplayMetrics().density);
					popupMenu.setItemLayout(R.layout.album_select_menu_cell);
					popupMenu.setOnItemClickListener(new AlbumMenuListener(this));
					List<CellData> dataList = new ArrayList<CellData>();
					CellData data = new CellData();
					data.data = "分享";
					data.iconRes = R.drawable.icn_share;
					CellData addData = new CellData();
					addData.data = "添加图片";
					addData.iconRes = R.drawable.icn_pic;
					CellData deleteData = new CellData();
					deleteData.data = "删除图片";
					deleteData.iconRes = R.drawable.icn_delete;
					// Items are added as add, delete, share, not in the order they were created.
					dataList.add(addData);
					dataList.add(deleteData);
					dataList.add(data);
					popupMenu.setItems(dataList);
					popupMenu.update();
					popupMenu.showAsDropDown(v, 10, 10);
				} else {
					if (currentUrl.contains("uranus.self.getItems") && IxvelinApplication.selfMenuEnabled) {
						if (popupMenu == null) {
							popupMenu = new PopupMenu();
						}
						popupMenu.contentView.getLayoutParams().width = (int) (100 * getResources().getDisplayMetrics().density);
						popupMenu.setItemLayout(R.layout.album_select_menu_cell);
						popupMenu.setOnItemClickListener(new SelfMenuListener(this));
						List<CellData> dataList = new ArrayList<CellData>();
						CellData data = new CellData();
						data.data = "分享";
						data.iconRes = R.drawable.icn_share;
						CellData deleteData = new CellData();
						deleteData.data = "删除图片";
						deleteData.iconRes = R.drawable.icn_delete;
						// The self menu has only delete and share, in that order.
						dataList.add(deleteData);
						dataList.add(data);
						popupMenu.setItems(dataList);
						popupMenu.update();
						popupMenu.showAsDropDown(v, 10, 10);
					} else {
						showShareDialog();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ShareDialog shareDialog;

	final void showShareDialog() {
		// Sharing needs both a "share" and an "icon" object in the subject; otherwise a toast is
		// shown and no dialog opens.
		if (subject == null || subject.optJSONObject("share") == null || subject.optJSONObject("icon") == null) {
			ToastUtil.show("对不起", "没有分享信息");
			return;
		}
		String iconUrl = "";
		try {
			// The large icon "url_l" is preferred; its cached file path is checked below.
			iconUrl = subject.optJSONObject("icon").optString("url_l");
		} catch (Exception e) {

		}
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		// Any earlier share dialog is dismissed first, so only one stays open; the same reference
		// is dismissed in onDestroy.
		shareDialog = new ShareDialog(getContext());
		ShareParams params = new ShareParams();
		params.id = queryId;
		// The share type is always "tag", even for album or self lists.
		params.type = "tag";
		String localIconUrl = !StringUtil.isEmpty(iconUrl) ? new ImageRequest(iconUrl).getCachePath() : "";
		// Fall back to the small icon when the large one is missing or not cached
		if (StringUtil.isEmpty(iconUrl) || !new File(localIconUrl).exists()) {
			iconUrl = subject.optJSONObject("icon").optString("url");
		}
		final String url = iconUrl;
		// If the chosen icon is not yet cached, a thread fetches it to iPath while the dialog
		// opens at once with that path.
		String iPath = new ImageRequest(url).getCachePath();
		if (!new File(iPath).exists()) {
			new ShareIconLoadThread(this, url, iPath).start();
		}
		JSONObject shareJson = subject.optJSONObject("share");
		params.setImagePath(iPath);
		params.setImageUrl(url);
		// Link, title and text come from the "url", "title" and "txt" fields of the share object.
		params.setUrl(shareJson.optString("url"));
		params.setTitle(shareJson.optString("title"));
		params.setText(shareJson.optString("txt"));
		shareDialog.setShareParams(params);
		shareDialog.show();
	}
}
