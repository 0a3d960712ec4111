/*
 * Shows one ranked image tile with its rank number. The parent grid calls setImageSize to fit the
 * tile to its slot and bindItem to load the image at a given index. A tap opens the full top-items
 * page.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SizableCell;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

import org.json.JSONArray;

/**
 * Display an image.
 */
public class RankSingleImageCell extends RelativeLayout implements
		View.OnClickListener, SizableCell {

	public RankSingleImageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ImageView imageView;

	private View contentView;

	private TextView rankNumberView;

	/**
	 * The content view is given the same size as the image. Nothing is touched unless the image
	 * has params and one of the dimensions differs, which avoids redundant layout passes.
	 * contentParams must not be null.
	 */
	@Override
	public final void setImageSize(int width, int height) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
		if (params != null && (params.width != width || params.height != height)) {
			params.width = width;
			params.height = height;
			contentParams.width = width;
			contentParams.height = height;
			imageView.setLayoutParams(params);
			contentView.setLayoutParams(contentParams);
		}
	}

	private int position;
	private String url;
	private JSONArray items;

	/**
	 * p is both the index into items and the zero-based rank, so the rank shown is p + 1.
	 */
	public final void bindItem(JSONArray items, int p) {
		position = p;
		// This throws if the entry or its "icon" object is missing.
		String url = items.optJSONObject(p).optJSONObject("icon").optString("url");

		ImageLoaderHolder.init();
		ImageLoader loader = ImageLoaderHolder.getImageLoader();
		loader.display(new ImageRequest(url), imageView);
		
		this.url = url;
		this.items = items;
		
		rankNumberView.setText((p + 1) + "");
	}

	@Override
	public void onClick(View v) {
		// Every tile opens the same top-items page, whichever image was tapped.
		PageRequest req = ActionFactory.itemsPage(AppConfig.apiUrl	+ "method=chart.getTopItems", "本周热门图片");
		PageNavigator.getInstance().open(req);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (ImageView) findViewById(R.id.image);
		contentView = findViewById(R.id.content);
		rankNumberView = (TextView) findViewById(R.id.ranknumber);

		setOnClickListener(this);
	}
}
