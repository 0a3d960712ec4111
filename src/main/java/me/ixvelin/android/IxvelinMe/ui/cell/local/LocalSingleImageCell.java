/*
 * Shows one locally stored image in a grid cell and opens an image browser view for it on click.
 * bindData takes a string array of path then source type, loads the image at the size last given
 * to setImageSize, and styles the cell from the selectable flag and the selected state;
 * setSelected reapplies the same styling whenever selection changes. The child views are found in
 * onFinishInflate, so inflation must finish before setImageSize, bindData or setSelected run.
 * onClick uses the stored index and source type to pick the download or the cache browser.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.local;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.CellBinder;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SizableCell;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.android.IxvelinMe.ui.view.list.CacheImageBrowserView;
import me.ixvelin.android.IxvelinMe.ui.view.list.DownloadImageBrowserView;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.system.LocalImageSource;
import me.ixvelin.framework.ui.view.ViewManager;
import me.ixvelin.framework.ui.view.param.ViewParam;

public class LocalSingleImageCell extends RelativeLayout implements View.OnClickListener, CellBinder, SizableCell {

	private ImageView imageView;
	private View contentView;
	private View iconView;
	/**
	 * When false, selection is ignored and the cell always shows the plain background with the
	 * icon hidden.
	 */
	private boolean selectable;

	public final int getIndex() {
		return this.index;
	}

	/**
	 * Position passed to bindData; onClick forwards it as the browser's starting page.
	 */
	private int index;
	/**
	 * Set by setImageSize and sent as the request size in bindData; zero until setImageSize has
	 * been called.
	 */
	private int width;
	private int height;
	private String path;
	private String sourceType;

	public LocalSingleImageCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void setImageSize(final int w, final int h) {
		try {
			this.height = h;
			this.width = w;
			final ViewGroup.LayoutParams lp = this.imageView.getLayoutParams();
			final ViewGroup.LayoutParams clp = this.contentView.getLayoutParams();
			// The size fields are stored before this check, so an early return here still changes
			// the size used by the next bindData; the return only skips a redundant relayout.
			if (lp == null || (lp.width == w && lp.height == h)) {
				return;
			}
			lp.width = w;
			lp.height = h;
			clp.width = w;
			clp.height = h;
			this.imageView.setLayoutParams(lp);
			this.contentView.setLayoutParams(clp);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void bindData(final Object data, final int index) {
		try {
			// Data must be a String array with at least two entries; a wrong type or a shorter
			// array throws, and the catch below hides the cell.
			final String[] paths = (String[]) data;
			final String path = paths[0];
			this.index = index;
			this.path = path;
			this.sourceType = paths[1];
			ImageLoaderHolder.init();
			ImageLoader loader = ImageLoaderHolder.getImageLoader();

			// The cache key is the path's hash code as a decimal string, so the same path always
			// maps to the same key.
			ImageRequest req = new ImageRequest(String.valueOf(path.hashCode()),path );
			req.setSize(this.width, this.height);
			loader.display(req, this.imageView);

			this.setVisibility(VISIBLE);
			if (this.selectable) {
				if (isSelected()) {
					// translucent dark overlay marks the selected image
					this.contentView.setBackgroundColor(1593835520);
					this.iconView.setVisibility(VISIBLE);
				} else {
					this.contentView.setBackgroundColor(Color.TRANSPARENT);
					this.iconView.setVisibility(INVISIBLE);
				}
			} else {
				this.iconView.setVisibility(INVISIBLE);
				this.contentView.setBackgroundResource(R.drawable.bg_single_image);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// A cell whose binding failed is hidden rather than shown half-filled.
			this.setVisibility(INVISIBLE);
		}
	}

	public final void setSelectable(final boolean selectable) {
		this.selectable = selectable;
	}

	public final String getPath() {
		return this.path;
	}

	@Override
	public void onClick(final View v) {
		try {
			// sourceType is still null if bindData never reached it, which throws and is caught; a
			// type matching neither constant does nothing.
			if (this.sourceType.equals(LocalImageSource.DOWNLOAD)) {
				final int current = this.index;
				final String name = DownloadImageBrowserView.class.getName();
				final ViewParam request = new ViewParam(name);
				// Both branches send the same two keys; only the target view and the title differ.
				request.getParams().put("Display_pager_current", current);
				request.getParams().put("Display_title_name", "我的下载");
				ViewManager.getInstance().open(request);
			} else if (this.sourceType.equals(LocalImageSource.CACHE)) {
				final int current = this.index;
				final String name = CacheImageBrowserView.class.getName();
				final ViewParam request = new ViewParam(name);
				request.getParams().put("Display_pager_current", current);
				request.getParams().put("Display_title_name", "缓存图片");
				ViewManager.getInstance().open(request);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			this.imageView = (ImageView) this.findViewById(R.id.image);
			this.contentView = this.findViewById(R.id.content);
			this.iconView = this.findViewById(R.id.icon);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setSelected(final boolean select) {
		// The superclass call comes first so that isSelected below already returns the new value.
		super.setSelected(select);
		if (this.selectable) {
			if (isSelected()) {
				this.contentView.setBackgroundColor(1593835520);
				this.iconView.setVisibility(VISIBLE);
			} else {
				this.contentView.setBackgroundColor(Color.TRANSPARENT);
				this.iconView.setVisibility(INVISIBLE);
			}
		} else {
			this.iconView.setVisibility(INVISIBLE);
			this.contentView.setBackgroundResource(R.drawable.bg_single_image);
		}
	}

}
