/*
 * One image tile that opens an image page over the current view's cached image list. bindData
 * loads the cover and records the item and its global position. A tap looks the item's "next"
 * value up in the cache ids and falls back to that position. It then passes the lists, the index
 * and the sourceKey set through MultipleImageCell.setSourceKey to ActionFactory.imagePage.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.ImageContentCache;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.NetworkUtil;

import org.json.JSONObject;

public class SingleImageCell extends FrameLayout implements View.OnClickListener, CellBinder,SizableCell{
	private ImageView cover;
	private View contentView;

	public SingleImageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	private JSONObject itemJson;
	/**
	 * Global index given by the row's bind: row times three plus column.
	 */
	private int position;

	@Override
	public void bindData(Object itemData, int index) {
		this.position = index;

		JSONObject json = (JSONObject) itemData;
		String iconUrl = json.optJSONObject("icon").optString("url");

		ImageLoaderHolder.init();
		ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
		final ImageRequest request = new ImageRequest(iconUrl);
		imageLoader.display(request,cover);
		imageUrl = iconUrl;
		this.itemJson = json;

	}

	private String imageUrl;
	private String sourceKey;

	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	@Override
	public void onClick(View v) {
		if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())){
			ToastUtil.showNoNetwork();
			return;
		}
		if(itemJson==null){
			return;
		}
		try{
			// Any exception in the lookup or navigation is caught below and only printed; a null
			// cache means the tap does nothing.
			ViewContentCache contentCache = ActionFactory.getCurrentView().getContentCache();
			if (contentCache != null) {
				// These stay empty unless the cache is an ImageContentCache; in that case the
				// bounds check below fails and nothing opens.
				List ids = new ArrayList();
				List paths = new ArrayList();
				List titles = new ArrayList();
				List subtitles = new ArrayList();

				if(contentCache instanceof ImageContentCache){
					ImageContentCache cache = (ImageContentCache) contentCache;
					ids = cache.getIds();
					paths = cache.getPaths();
					titles = cache.getTitles();
					subtitles = cache.getSubtitles();
				}

				// For example, ids [a, b, c] with "next" b give 1; an unknown value with position
				// 7 gives 7, which fails the check against a size of 3.
				int index = ids.indexOf(itemJson.optString("next"));
				if(index <0){
					index = position;
				}
				if(index<0 || index > ids.size()-1) return;
				PageRequest imagePage = ActionFactory.imagePage(sourceKey,ids,paths,titles,subtitles, index);
				PageNavigator.getInstance().open(imagePage);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cover = ((ImageView) findViewById(R.id.image));
		contentView = findViewById(R.id.content);
		setOnClickListener(this);
	}

	@Override
	public void setImageSize(int w, int h) {
		ViewGroup.LayoutParams coverParams = cover.getLayoutParams();
		ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();

		// Resizes only when the size differs, and then resizes the content view too; contentView's
		// params must be non-null whenever the cover's are.
		if (coverParams != null && (coverParams.width != w || coverParams.height != h)) {
			coverParams.width = w;
			coverParams.height = h;
			contentViewParams.width = w;
			contentViewParams.height = h;
		}
	}

}
