/*
 * Shows one album in a ranking grid: its cover, its name, up to as many item thumbnails as the
 * content layout has children, and its rank number. onFinishInflate finds the child views, sizes
 * the cover and thumbnails from the screen width, and registers itself as click listener. The
 * owning row calls bindAlbum with the album and its zero-based position.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SizableCell;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankSingleAlbumCell extends RelativeLayout implements
		View.OnClickListener, SizableCell {
	private LinearLayout contentLayout;
	private ImageView imageView;
	private TextView titleView;
	private TextView rankNumberView;
	private JSONObject album;

	public RankSingleAlbumCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Has an empty body; the sizes are set in onFinishInflate instead.
	 */
	@Override
	public final void setImageSize(int width, int height) {
	}

	public final void bindAlbum(JSONObject album, int position) {
		this.album = album;
		Logger.d("Rank", ">>" + album);
		// If the album has no "icon" object, jo is null and the next line throws.
		JSONObject jo = album.optJSONObject("icon");
		String url = jo.optString("url");

		ImageLoaderHolder.init();
		ImageLoader loader = ImageLoaderHolder.getImageLoader();
		loader.display(new ImageRequest(url), imageView);
		titleView.setText(album.optString("name"));
		JSONArray ja = album.optJSONArray("item");
		// Children past the end of the item list are set INVISIBLE, so they keep their space. When
		// "item" is missing or empty, the thumbnails keep whatever they showed before.
		if (ja != null && ja.length() > 0) {
			int len = ja.length();
			int count = contentLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				ImageView img = (ImageView) contentLayout.getChildAt(i);
				if (i >= len) {
					img.setVisibility(View.INVISIBLE);
				} else {
					img.setVisibility(View.VISIBLE);
					JSONObject o = ja.optJSONObject(i).optJSONObject("icon");
					String u = o.optString("url");
					loader.display(new ImageRequest(u), img);
				}
			}
		}
		rankNumberView.setText((position + 1) + "");
	}

	@Override
	public void onClick(View v) {
		// Every album tile opens the same top-albums page, whichever album was tapped.
		PageRequest req = ActionFactory.albumsPage(AppConfig.apiUrl
				+ "method=chart.getTopAlbums", "本周热门专辑");
		PageNavigator.getInstance().open(req);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (ImageView) findViewById(R.id.image);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		titleView = (TextView) findViewById(R.id.title);
		rankNumberView = (TextView) findViewById(R.id.ranknumber);
		int w = getResources().getDisplayMetrics().widthPixels;
		int margin = getResources().getDimensionPixelSize(R.dimen.image_half_margin);
		// With width 1080 and a half margin of 5, w = (1080 - 70) / 2 = 505.
		w = (w - margin*14)/2;
		ViewGroup.LayoutParams lps = imageView.getLayoutParams();
		// Because of the && tests, the params change only when both width and height differ from
		// w.
		if (lps != null && lps.width != w && lps.height != w) {
			lps.width = w;
			lps.height = w;
			imageView.setLayoutParams(lps);
		}

		// Three thumbnails share the cover width less two margins: (505 - 10) / 3 = 165.
		int imgWidth = (w - margin*2) / 3;
		int count = contentLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView img = (ImageView) contentLayout.getChildAt(i);
			lps = img.getLayoutParams();
			if (lps != null && lps.width != imgWidth && lps.height != imgWidth) {
				lps.width = imgWidth;
				lps.height = imgWidth;
				img.setLayoutParams(lps);
			}
		}
		setOnClickListener(this);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}


	
}
