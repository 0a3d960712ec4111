/*
 * Binds one tag entry from a JSONObject to a tile with image, title, subtitle, heat value and
 * optional count, and opens the tag's page when tapped. bind reads the fields, keeps the object
 * for onClick and starts the image load; onClick needs a network connection and builds its view
 * request from the entry's "next" value and the displayed title. onFinishInflate looks up the
 * child views and makes the whole cell its own click listener.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.main;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastHelper;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ViewParamFactory;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.ViewManager;
import me.ixvelin.framework.ui.view.param.ViewParam;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class CategoryTagCell extends FrameLayout implements View.OnClickListener, Cell {

	/**
	 * The most recently bound entry; onClick does nothing while it is null.
	 */
	JSONObject data;

	protected ImageView image;
	protected TextView subtitle;
	protected TextView title;
	protected TextView hot;
	protected TextView hotText;
	protected TextView count;
	private String url;
	/**
	 * Three icons; bind picks one per tag name.
	 */
	private int[] iconIds = new int[] { R.drawable.ic_area_graph_1, R.drawable.ic_area_graph_2, R.drawable.ic_area_graph_3 };

	public CategoryTagCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void bind(final int position, final CellData cellData) {
		final JSONObject data = (JSONObject) cellData.data;
		this.data = data;
		final JSONObject icon = data.optJSONObject("icon");
		final String name = data.optString("name");
		final String countStr = data.optString("num");
		final String hotString = data.optString("val");
		String tipStr;
		// "ts" is preferred, and "txt" is used when "ts" is missing or empty, since optString
		// yields an empty string for an absent key.
		tipStr = data.optString("ts");
		if (StringUtil.isEmpty(tipStr)) {
			tipStr = data.optString("txt");
		}

		this.hot.setText(hotString);
		this.subtitle.setText(tipStr);
		this.title.setText(name);
		if (!StringUtil.isEmpty(countStr)) {

			this.count.setVisibility(View.VISIBLE);
			// The count is shown with a suffix appended, and the view is removed from layout when
			// there is no count.
			this.count.setText(countStr + "张");
		} else {
			this.count.setVisibility(View.GONE);
		}
		// Deriving the index from the name's hash keeps the same name on the same one of the three
		// icons across binds.
		final int iconIndex = Math.abs(name.hashCode()) % 3;
		this.hotText.setCompoundDrawablesWithIntrinsicBounds(this.iconIds[iconIndex], 0, 0, 0);
		if (StringUtil.isEmpty(hotString)) {
			// INVISIBLE rather than GONE keeps the row's space when there is no heat value.
			this.hotText.setVisibility(View.INVISIBLE);
		} else {
			this.hotText.setVisibility(View.VISIBLE);
		}
		String newUrl;
		// Without an icon object the loader receives an empty URL.
		if (icon != null) {
			newUrl = icon.optString("url");
		} else {
			newUrl = "";
		}
		this.url = newUrl;
		ImageLoaderHolder.init();
		ImageLoader loader = ImageLoaderHolder.getImageLoader();
		ImageRequest request = new ImageRequest(newUrl);
		loader.display(request, this.image);
	}

	@Override
	public void onClick(final View v) {
		final Context context = BaseAndroidApplication.getInstance();
		// Without a network connection it shows an error toast and opens nothing.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastHelper.toastOnError();
			return;
		}
		final JSONObject data = this.data;
		if (data != null) {
			final String url = data.optString("next");
			ViewParam request = ViewParamFactory.createTagParam(url, this.title.getText().toString());
			ViewManager.getInstance().open(request);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.image = (ImageView) this.findViewById(R.id.image);
		this.title = (TextView) this.findViewById(R.id.title);
		this.subtitle = (TextView) this.findViewById(R.id.subtitle);
		this.hot = (TextView) this.findViewById(R.id.hot);
		this.hotText = (TextView) this.findViewById(R.id.hottxt);
		this.count = (TextView) this.findViewById(R.id.count);
		this.setOnClickListener(this);
		// The hardware layer is only requested on API levels above 11.
		if ((Build.VERSION.SDK_INT) > 11) {
			this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}
}
