/*
 * Shows image detail with the large image as a parallax layer behind the list. initView puts the
 * image cell at child index 0 and hands it to the ParallaxLayout, then adds the refresh header and
 * the load-more footer. onDataLoaded takes the first image item, binds the image, builds user and
 * tag rows and passes the comments to ParallaxCommentLoader. onLayout, bindImage and onScroll work
 * together to position the image: it moves with the list while the first row shows and is held at
 * topOffset after that.
 */
package me.ixvelin.android.IxvelinMe.ui.view.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.logic.cache.DetailContentCache;
import me.ixvelin.android.IxvelinMe.ui.cell.detail.LargeImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.widget.ParallaxLayout;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.widget.ChildViewListener;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParallaxDetailView extends DetailNestView implements
		AbsListView.OnScrollListener,ChildViewListener {
	private LargeImageCell largeImageCell; // 图片cell
	String itemId;
	private RefreshCell refreshCell;
	private int topOffset;
	/**
	 * Reloads the detail without the cache on the main thread; onRefresh posts message 0 here.
	 */
	Handler handler= new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			loadDetail(false);
		}
		
	};
	/**
	 * topOffset is the parallax_top_left fraction applied to the screen width, which serves as
	 * both base and parent base; a fraction of 0.5 on a 1080 px screen would give 540.
	 */
	public ParallaxDetailView(Context context) {
		super(context);
		int w=getResources().getDisplayMetrics().widthPixels;
		topOffset=(int) getResources().getFraction(R.fraction.parallax_top_left, w, w);
	}

	@Override
	public final void onLoadMore() {
		loadComments(nextOffset);
	}

	@Override
	public final void initView() {
		super.initView();
		largeImageCell = (LargeImageCell) View.inflate(getContext(),
				R.layout.detail_image, null);
		((ParallaxLayout)pullListLayout).setParallaxView(largeImageCell);
		this.addView(largeImageCell,0);
		
		refreshCell = RefreshCell.createParallax(getContext());
		listView.addHeaderView(refreshCell);
		pullListLayout.setHeader(refreshCell);
		refreshCell.useParallaxStyle();
		
		// 载入"加载更多"和"加载失败"的cell
		LoadMoreCell loadMoreCell = (LoadMoreCell) View.inflate(getContext(),
				R.layout.loadmore_cell, null);
		listView.addFooterView(loadMoreCell);
		pullListLayout.setFooter(loadMoreCell);
		pullListLayout.setListener(this);
		listView.setOnScrollListener(this);
		//init
		adapter = new ParallaxDetailAdapter(this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Stays 0 unless bindImage finds the image taller than the view is wide, in which case it is
	 * negative.
	 */
	private int layoutOffset=0;
	
	/**
	 * Scales the icon's height to the view width. For an 800x1200 icon in a 1080 px view,
	 * scaledHeight is 1620, which is more than 1080, so layoutOffset becomes -540. The cell is
	 * then laid out 540 px above the top and resized to 1080x1620. Wider images keep offset 0.
	 */
	final void bindImage(JSONObject data){
		JSONObject icon = data.optJSONObject("icon");
		int w=icon.optInt("width");
		int h=icon.optInt("height");
		int scaledHeight=(int) (h*1f/w*getWidth());
		if(scaledHeight>getWidth()){
			layoutOffset=getWidth()-scaledHeight;
			largeImageCell.layout(0,layoutOffset, getWidth(), getHeight()+layoutOffset);
			largeImageCell.resizeImages(getWidth(), scaledHeight);
		}
		// Pads the refresh header by topOffset so the list rows start below the visible part of
		// the image.
		refreshCell.setPadding(0, topOffset, 0, 0);
		largeImageCell.setData(data);
	}
	
	//作者，专辑，标签
	final void bindUserAndTags(JSONObject data) {
		// Replaces the adapter's rows with a type 1 row for the user and a type 2 row for the
		// tags, in that order, each only when present.
		List<CellData> tmp = new ArrayList<CellData>();
		JSONObject user=data.optJSONObject("user");
		
		JSONObject tags=data.optJSONObject("tags");
		JSONObject albums=data.optJSONObject("albums");
		if(user!=null){
			CellData d = new CellData();
			d.type=1;
			d.data=user;
			tmp.add(d);
		}
		
		if(tags!=null){
			CellData d = new CellData();
			d.type=2;
			d.data=tags;
			tmp.add(d);
		}
		adapter.setItems(tmp);
	}
	
	@Override
	protected final void onDataLoaded(JSONObject data){
		super.onDataLoaded(data);
		// 获得大图地址
		JSONObject image = data.optJSONObject("image");
		JSONObject item = image.optJSONArray("item").optJSONObject(0);
		JSONObject comments = data.optJSONObject("comments");
		itemId = item.optString("id");
		JSONArray commentItems = comments == null ? null : comments.optJSONArray("item");
		lastLoadCount = totalCount = nextOffset = commentItems == null ? 0 : commentItems.length();
		bindImage(item);
		bindUserAndTags(item);

		ParallaxCommentLoader cl= new ParallaxCommentLoader(this,pullListLayout,adapter,this);
		cl.load(new JSONObject[]{comments});
	}
	
	@Override
	public final void onStartLoad(){
		super.onStartLoad();
		if(contentCache.hasContent()==false){
			pullListLayout.startRefresh();
			loadDetail(true);
		}
	}
	
	/**
	 * Unlike loadDetail, this sets no limit and never refreshes. The offset in the callback key
	 * keeps each page's response apart.
	 */
	private void loadComments(int offset) {
		String id = itemId;
		RequestParams rp = new RequestParams();
		rp.useCache = false;
		rp.refresh = false;
		rp.put("offset", offset);
		rp.put("id", id);

		ResponseCallback rc = createCallback(ApiMethod.item_getComments.name()+offset,new ParallaxCommentsLoadedCallback(this));
		NetworkManager.getInstance().request(ApiMethod.item_getComments, rp, rc);
	}

	private void loadDetail(boolean isRefresh) {
		String url = params.get("Request_url").toString();
		
		RequestParams rp = RequestParams.create(url);
		rp.useCache =isRefresh;
		rp.refresh = true;
		ResponseCallback rc = createCallback(url,new ParallaxDetailLoadedCallback(this));
		NetworkManager.getInstance().request(null, rp, rc);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		largeImageCell.layout(0, layoutOffset, r-l, b);
	}

	@Override
	public final void onRefresh() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final ViewContentCache createContentCache(){
		return new DetailContentCache();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (adapter == null || adapter.getCount() == 0)
			return;
		if(firstVisibleItem==0){
			largeImageCell.scrollTo(0,0-listView.getChildAt(0).getTop());
		}else{
			largeImageCell.scrollTo(0, topOffset);
		}
	}
}
