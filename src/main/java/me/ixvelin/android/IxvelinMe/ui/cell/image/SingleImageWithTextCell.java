/*
 * Captioned image tile. bindData shows the item's "name" and loads its icon, and a tap opens a
 * text page at the item's "next" value, titled with the shown caption. setImageSize sizes the
 * cover and the child with id content to the row's cell size.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.NetworkUtil;

import org.json.JSONObject;

public class SingleImageWithTextCell extends RelativeLayout implements View.OnClickListener, CellBinder,SizableCell{

	private ImageView cover;
	private TextView titleText;
	private View contentView;
	private JSONObject itemJson;
	public SingleImageWithTextCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindData(Object itemData, int index) {
		JSONObject json = (JSONObject) itemData;
		String iconUrl = json.optJSONObject("icon").optString("url");
		// Stored before the caption and image are set, so if image loading throws, the new item is
		// already kept.
		this.itemJson = json;
		titleText.setText(json.optString("name"));
		ImageLoaderHolder.init();
		ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
		final ImageRequest request = new ImageRequest(iconUrl);
		imageLoader.display(request,cover);
		imageUrl = iconUrl;
		
	}

	private String imageUrl;

	@Override
	public void onClick(View v) {
		if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())){
			ToastUtil.showNoNetwork();
			return;
		}
		if(itemJson!=null){
			if(titleText.getText()!=null){
				
				
				// A missing "next" gives an empty string rather than skipping navigation.
				PageRequest textPage = ActionFactory.textPage(itemJson.optString("next"), titleText.getText().toString());
				PageNavigator.getInstance().open(textPage);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cover = ((ImageView) findViewById(R.id.image));
		titleText = (TextView) findViewById(R.id.title);
		contentView = this;
		setOnClickListener(this);
	}

	@Override
	public void setImageSize(int w, int h) {
		ViewGroup.LayoutParams coverParams = cover.getLayoutParams();
		// Looked up on each call; the layout must have a child with id content, or this line
		// throws.
		ViewGroup.LayoutParams contentViewParams = findViewById(R.id.content).getLayoutParams();

		// Unlike SingleImageCell, the size is written even when it is unchanged, and only the
		// cover's params are checked for null.
		if (coverParams != null) {
			coverParams.width = w;
			coverParams.height = h;
			contentViewParams.width = w;
			contentViewParams.height = h;
		}
	}

}
