/*
 * Shows one image's detail page as a list: a pull-to-refresh cell, the large image, an info cell
 * and a comment-count cell are list headers, the comments are rows and a load-more cell is the
 * footer. initView builds this list and reads the page address and preview icons from params.
 * onStartLoad then fetches the detail if the cache is empty, and onDataLoaded binds the image, the
 * item and the first comments. Two event-bus listeners registered in initView keep the info cell
 * and comment count current until saveState unregisters them and drops the item. Tapping a comment
 * while logged in sets a reply target on the parent pager's operation bar, and a back press clears
 * it.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.logic.cache.DetailContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.CommentTitleCell;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.ImageDetailCallback;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.ImageDetailCell;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.LargeImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.cell.user.MessageInfoCell;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.base.nest.NestListView;
import me.ixvelin.android.IxvelinMe.ui.view.loader.CommentLoader;
import me.ixvelin.android.IxvelinMe.ui.widget.ParallaxScollListView;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.PullListLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详细信息页
 */
public class OriginalDetailView extends NestListView implements
		AbsListView.OnScrollListener,AdapterView.OnItemClickListener, ImageDetailCallback,ChildViewListener {
	private LargeImageCell largeImageCell; // 图片cell
	ImageDetailCell imageDetailCell; // 图片点赞，转发 用户信息。
	CommentTitleCell commentTitleCell; // 评论个数。
	JSONObject item;
	String itemId;
	String requestUrl; // 当前页地址
	private String previewIcon; // 原始块地址
	private String previewIconLarge; // 原始块地址
	/**
	 * Acts on bus event 10 only while an item is loaded and this page is the pager's current
	 * child; the value must be an Integer. The count is also written into item.info.num, so
	 * getDetailItem reflects it.
	 */
	private MessageListener commentCountListener=new MessageListener() {
		
		@Override
		public void onMessage(Object value, Object source) {
			if (item == null || ((BaseContentPagerView) parentView).getCurrentChild() != OriginalDetailView.this)
				return; // the count of the image commented on: the page shown
			int  num = (Integer) value;
			try {
				item.optJSONObject("info").put("num", num);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			commentTitleCell.setEnabled(true);
			commentTitleCell.setCommentCount(num);
		}
	};
	/**
	 * Handles bus event 5 only when the event's image id equals itemId: copies its info and user
	 * into item and rebinds the info cell. If the event also carries an "item" array, it clears
	 * the comment input and reloads comments from offset 0 as a refresh.
	 */
	private MessageListener imageListener=new MessageListener() {
		
		@Override
		public void onMessage(Object value, Object source) {
			JSONObject img=(JSONObject) value;
			if(item!=null&&img!=null){
				if(img.optString("id").equals(itemId)){
					try {
						item.putOpt("info",img.optJSONObject("info"));
						item.putOpt("user", img.optJSONObject("user"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					imageDetailCell.bindData(item);
					if(img.optJSONArray("item")!=null){
						((ImagePagerView) parentView).clearCommentInput();
						loadComments(0,true);
					}
				}
			}
		}
	};
	/**
	 * Runs loadDetail(false), which skips the cache, on the main thread; onRefresh posts message 0
	 * here and onDetachedFromWindow removes it.
	 */
	Handler handler= new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			loadDetail(false);
		}
		
	};
	@Override
	public final ViewContentCache createContentCache(){
		return new DetailContentCache();
	}
	public OriginalDetailView(Context context) {
		super(context);
	}
	private JSONObject replyTarget;// 当前回复的评论
	
	private ParallaxScollListView parallaxListView;
	
	
	/**
	 * nextOffset starts as the number of comments delivered with the detail, so the first call
	 * asks for the page after those.
	 */
	@Override
	public final void onLoadMore() {
		loadComments(nextOffset,false);
	}

	@Override
	public final void initView() {
		super.reinitView();
		
		View.inflate(getContext(), R.layout.detail_layout, this);
		pullListLayout = (PullListLayout) this.findViewById(R.id.pulllist);
		listView =  pullListLayout.getListView();
		listView.setOnScrollListener(this);
		parallaxListView=(ParallaxScollListView) listView;
		
		// Request_url and Request_preview_icon must be present in params, because toString is
		// called on both values.
		requestUrl = params.get("Request_url").toString();
		previewIcon = params.get("Request_preview_icon").toString();

		largeImageCell = (LargeImageCell) View.inflate(getContext(),
				R.layout.detail_image, null);
		largeImageCell.setDetailView(this);
		largeImageCell.setCallback(this);
		imageDetailCell = (ImageDetailCell) View.inflate(getContext(),
				R.layout.image_deatil_info_cell, null);
		commentTitleCell = (CommentTitleCell) View.inflate(getContext(),
				R.layout.detail_comment_tilte_cell, null);

		imageDetailCell.setPageTitle(requestUrl);

		// The refresh cell is added first, then the image, info and comment-title cells; the list
		// places adapter rows after all four headers.
		RefreshCell refreshCell = RefreshCell.createTitled(getContext());
		refreshCell.setEnabled(false);
		listView.addHeaderView(refreshCell);
		pullListLayout.setHeader(refreshCell);

		listView.addHeaderView(largeImageCell);
		listView.addHeaderView(imageDetailCell);
		listView.addHeaderView(commentTitleCell);

		// 载入"加载更多"和"加载失败"的cell
		LoadMoreCell loadMoreCell = (LoadMoreCell) View.inflate(getContext(),
				R.layout.loadmore_cell, null);
		listView.addFooterView(loadMoreCell);
		pullListLayout.setFooter(loadMoreCell);
		pullListLayout.setListener(this);
		// 将滚动状态的监听交给当前view
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		//init
		adapter = new OriginalDetailAdapter(this);
		listView.setAdapter(adapter);
		
		// A large-image URL saved by saveLargeImageSize replaces previewIcon. Its saved Integer
		// width and height size the image cell before anything loads, so a rebuilt page keeps the
		// image's size.
		Object largeImageUrl=params.get("R_largeimage_url");
		if(largeImageUrl!=null){
			previewIcon=largeImageUrl.toString();
			Integer image_width=(Integer) params.get("R_image_width");
			Integer image_height=(Integer) params.get("R_image_height");
			largeImageCell.resizeImages(image_width, image_height);
		}
		largeImageCell.setIconUrl(previewIcon);
		// A separate large URL is loaded only when it differs from previewIcon. Otherwise
		// previewIconLarge stays unset and bindImage later takes it from the data's icon.
		Object u=params.get("Request_preview_icon_l");
		if(u!=null&&!previewIcon.equals(u)){
			previewIconLarge=u.toString();
			largeImageCell.setImageUrl(previewIconLarge,pageIndex);
		}
		EventBus.getInstance().register(5, imageListener); //点赞，转发图片时更新参数
		// saveState undoes both registrations.
		EventBus.getInstance().register(10, commentCountListener);
		parallaxListView.setHeaderImage(largeImageCell.imageView);
	}
	
	@Override
	public final void onHeightChanged(int h) {
		parallaxListView.minHeaderHeight=h;
	}

	/**
	 * Writes the large URL and its pixel size under the keys initView reads back; after w=1080 and
	 * h=1620, a rebuilt view resizes the image cell to 1080x1620 before loading.
	 */
	public final void saveLargeImageSize(int w,int h){
		params.put("R_largeimage_url", this.previewIconLarge);
		params.put("R_image_width", w);
		params.put("R_image_height", h);
	}
	
	/**
	 * With no known large URL, it takes icon.url from the data and binds the whole data; if there
	 * is no icon it returns before the name and title are set. With a known URL it only loads that
	 * URL. The title bar shows the name only when this page is the pager's current position.
	 */
	final void bindImage(JSONObject data){
		JSONObject icon = data.optJSONObject("icon");
		ImagePagerView vp=(ImagePagerView) parentView;
		largeImageCell.setPagerView(vp );
		if(StringUtil.isEmpty(previewIconLarge)){
			if (null != icon)
				previewIconLarge=icon.optString("url");
			else
				return;
			largeImageCell.setDataAt(data,pageIndex);
		}else{
			largeImageCell.setImageUrl(previewIconLarge,pageIndex);
		}
		imageName=data.optString("name");
		BaseContentPagerView ipv=(BaseContentPagerView) parentView;
		if(pageIndex==ipv.getCurrentPosition())
			ipv.getTitleBar().setTitle(imageName);
	}
	
	/**
	 * With null data, itemId keeps its old value. The comment count is reset to 0 until
	 * onDataLoaded or bus event 10 supplies the real number.
	 */
	final void setItem(JSONObject data){
		if(data!=null)
			itemId  = data.optString("id");
		this.item=data;
		imageDetailCell.bindData(data);
		commentTitleCell.setCommentCount(0);
	}
	
	@Override
	protected final int getListHeight(){
		return 0;
	}
	@Override
	protected final void onDataLoaded(JSONObject data){
		super.onDataLoaded(data);
		try{
			// 获得大图地址
			JSONObject image = data == null ? null : data.optJSONObject("image");
			if(data==null||image==null){
				loadDetail(true);
				return;
			}
			JSONObject item = image.optJSONArray("item").optJSONObject(0);
			JSONObject comments = data.optJSONObject("comments");
			JSONArray commentItems = comments == null ? null : comments.optJSONArray("item");
			lastLoadCount = totalCount = nextOffset = commentItems == null ? 0 : commentItems.length();

			bindImage(item);
			setItem(item);
			// A missing comments or info object throws and is swallowed, so the count stays at the
			// 0 set by setItem.
			try{
				JSONObject info=comments.optJSONObject("info");
				commentTitleCell.setCommentCount(info.optInt("num"));
			}catch (Exception e) {
			}
			// Restores the saved first visible position and top offset (0 and 0 when absent) and
			// gives the same pair to CommentLoader with the first comments.
			int pos=0,off=0;
			try{
				try{
					if(params.containsKey("R_List_1st_position")){
						pos=(Integer) params.get("R_List_1st_position");
					}
					if(params.containsKey("R_List_1st_top_offset"))
						off=(Integer) params.get("R_List_1st_top_offset");
					pullListLayout.setSelectionFromTop(pos,off);
				}catch (Exception e) { e.printStackTrace();}
				CommentLoader cl= new CommentLoader(pullListLayout,adapter,this,1,pos,off);
				cl.load(new JSONObject[]{comments});
			}catch (Exception e) { e.printStackTrace();}
		}catch (Exception e) {   e.printStackTrace();	}
	}

	/**
	 * When a reply target is set, it is cleared first. If the pager's operation bar exists and is
	 * expanded, its hint goes back to the default and false is returned instead of deferring to
	 * the base class.
	 */
	@Override
	public final boolean onBackPressed() {
		if(replyTarget!=null){
			replyTarget=null;
			if(parentView==null)
				return super.onBackPressed();
			ImagePagerView vp=(ImagePagerView) parentView;
			try
			{
				if(vp.operationBar==null)
					return super.onBackPressed();
				if(!vp.operationBar.isExpanded())
					return super.onBackPressed();
				vp.operationBar.getEditText()
						.setHint(R.string.input_hint);
				return false;
			}
			catch (Exception e){ e.printStackTrace();return false;}
		}
		return super.onBackPressed();
	}
	
	@Override
	public final void saveState(){
		super.saveState(); 
		EventBus.getInstance().unregister(imageListener);
		EventBus.getInstance().unregister(commentCountListener);
		item=null;
	}
	@Override
	public final void onStartLoad(){
		super.onStartLoad();
		if(contentCache.hasContent()==false){
			pullListLayout.startRefresh();
			loadDetail(true);
		}
		imageDetailCell.setPageUrl(getCacheKey());
	}

	@Override
	public final void onRefresh() {
		// Posting instead of calling lets onDetachedFromWindow cancel a reload that has not run
		// yet.
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Requests 30 comments for the current itemId without the cache. The callback key appends the
	 * offset, for example "item_getComments30", so each page is kept apart.
	 */
	private void loadComments(int offset,boolean isRefresh) {
		String id = itemId;
		RequestParams rp = new RequestParams();
		rp.refresh = isRefresh;
		rp.useCache =false;
		rp.put("offset", offset);
		rp.put("limit", 30);
		rp.put("id", id);

		ResponseCallback rc = createCallback(ApiMethod.item_getComments.name()+offset,new CommentsLoadedCallback(this,offset));
		NetworkManager.getInstance().request(ApiMethod.item_getComments, rp, rc);
	}

	/**
	 * Fetches the page at Request_url with its first 30 comments. isRefresh only controls cache
	 * use; the refresh flag is always set. The callback is keyed by the URL.
	 */
	private void loadDetail(boolean isRefresh) {
		String url = params.get("Request_url").toString();
		
		Logger.d("BAC", ">"+url);
		RequestParams rp = RequestParams.create(url);
		rp.useCache =isRefresh;
		rp.refresh = true;
		rp.put("offset", 0);
		rp.put("limit", 30);
		
		ResponseCallback rc = createCallback(url,new DetailLoadedCallback(this));
		NetworkManager.getInstance().request(null, rp, rc);
	}

	private String imageName;  // 图片名称，用于标题显示
	public final String getImageName() {
		return imageName;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeMessages(0);
		this.replyTarget=null;
	}
	
	
	
	/**
	 * Only taps on a MessageInfoCell by a logged-in user do anything. The operation bar expands if
	 * needed, its text is cleared and its hint names the user. The user becomes the reply target
	 * that getReplyTarget returns, and the keyboard opens on the field.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		if (view instanceof MessageInfoCell) {
			if (LoginManager.getInstance().isLoggedIn()) {
				ImagePagerView vp=(ImagePagerView) parentView;
				if(vp.operationBar==null)
					return;
				if(!vp.operationBar.isExpanded())
					vp.operationBar.expand();
				JSONObject user=((MessageInfoCell)view).getUser();
				String userName=user.optString("name");
				vp.operationBar.getEditText().setText("");
				vp.operationBar.getEditText().setHint("回复:"+userName);
				this.replyTarget=user;	
				vp.operationBar.getEditText().requestFocus();
				KeyboardUtils.showKeyboard(MainActivity.getInstance(),
						vp.operationBar.getEditText());
			}

		}
	}

	@Override
	public final String getTitle() {
		return "图片详情";
	}

	public final JSONObject getDetailItem(){
		return item;
	}
	
	public final String getPreviewIcon(){
		return previewIcon;
	}

	public final String getItemId() {
		return itemId;
	}
	public final JSONObject getReplyTarget() {
		return replyTarget;
	}
	public final String getPreviewIconLarge() {
		return previewIconLarge;
	}
	
	@Override
	public final void onHide() {
		super.onHide();
		if(largeImageCell!=null)
			largeImageCell.stopScroll();
	}
}
