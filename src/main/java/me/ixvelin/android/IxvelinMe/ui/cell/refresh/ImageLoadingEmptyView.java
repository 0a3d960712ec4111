/*
 * Adds two image slots to the loading, empty and error states of its parent view, and fills one of
 * them with the same drawable through the shared image loader. Loading puts the drawable in the
 * icon slot and clears the main image, and empty does the reverse. Error, or detaching from the
 * window, clears both.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.refresh;

import android.content.Context;
import android.util.AttributeSet;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.widget.CacheableImageView;

public class ImageLoadingEmptyView extends LoadingEmptyView {

	private CacheableImageView imageView;
	private CacheableImageView iconView;

	public ImageLoadingEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void showLoading(String... msg) {
		super.showLoading(msg);

		ImageRequest req = new ImageRequest(R.drawable.img_nothing);

		ImageLoaderHolder.init();
		
		ImageLoader loader = ImageLoaderHolder.getImageLoader();
		req.setListener(new LoadingImageCallback(this));

		loader.display(req, iconView);

		imageView.setImageDrawable(null);
	}

	@Override
	public final void showEmpty(String... msg) {
		super.showEmpty(msg);
		ImageRequest req = new ImageRequest(R.drawable.img_nothing);

		ImageLoaderHolder.init();
		
		ImageLoader loader = ImageLoaderHolder.getImageLoader();
		req.setListener(new LoadingImageCallback(this));

		loader.display(req, imageView);
		iconView.setImageDrawable(null);

	}

	@Override
	public final void showError(String... msg) {
		super.showError(msg);
		imageView.setImageDrawable(null);
		iconView.setImageDrawable(null);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		imageView.setImageDrawable(null);
		iconView.setImageDrawable(null);
	}

	@Override
	protected void onFinishInflate() {
		// Both slots are looked up before the superclass finishes inflating, because that step
		// calls showLoading, which is overridden here and uses both slots; swapping the order
		// would dereference null fields.
		imageView = (CacheableImageView) findViewById(R.id.image);
		iconView = (CacheableImageView) findViewById(R.id.icon);

		this.imageView.localResource = true;
		this.iconView.localResource = true;
		super.onFinishInflate();
	}
}
