/*
 * One album tile. bindData shows the album name, an optional picture count and the cover, and
 * keeps the JSON; a tap anywhere on the tile opens the album page at its "next" value, titled with
 * the shown name. setImageSize sizes the inner layout that holds the cover.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SingleAlbumCell extends LinearLayout implements View.OnClickListener, CellBinder,SizableCell{

	private ImageView cover;
	private TextView countText;
	private TextView titleText;

	private View contentLayout;
	private JSONObject albumJson;

	public SingleAlbumCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindData(Object itemData, int index) {
		JSONObject json = (JSONObject) itemData;
		String albumName = json.optString("name");
		titleText.setText(albumName);

		// The count shows whenever the "onum" key exists, even with an empty value; otherwise GONE
		// removes its space.
		if(json.has("onum")){
			String count = json.optString("onum");
			countText.setText(count+"张图");
			countText.setVisibility(View.VISIBLE);
		}else{
			countText.setVisibility(View.GONE);
		}

		// "icon" must be present, or a NullPointerException is thrown, which
		// MultipleImageCell.bind catches by hiding the tile.
		String iconUrl = json.optJSONObject("icon").optString("url");

		ImageLoaderHolder.init();
		ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
		final ImageRequest request = new ImageRequest(iconUrl);
		imageLoader.display(request,cover);
		imageUrl = iconUrl;
		// Stored last, so a bind that throws leaves the previous album here.
		this.albumJson = json;

	}

	private String imageUrl;

	@Override
	public void onClick(View v) {
		if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())){
			ToastUtil.showNoNetwork();
			return;
		}
		if(albumJson!=null){
			String albumUrl = albumJson.optString("next");
			// The page title is taken from the text view, so it matches what was shown.
			if(titleText.getText()!=null){
				PageRequest albumPage = ActionFactory.albumPage(albumUrl, titleText.getText().toString());
				PageNavigator.getInstance().open(albumPage);
			}
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cover = ((ImageView) findViewById(R.id.image));
		titleText = (TextView) findViewById(R.id.title);
		countText = (TextView) findViewById(R.id.subtitle);
		contentLayout = findViewById(R.id.layout);
		// The whole tile is the click target, not only the cover.
		setOnClickListener(this);

	}

	@Override
	public void setImageSize(int w, int h) {
		// Params are changed in place and take effect at the next layout; no setLayoutParams call
		// is made.
		ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
		if (params != null) {
			params.width = w;
			params.height = h;

		}
	}

}
