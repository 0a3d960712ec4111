package me.ixvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Neither flag is set here: both stay false until a caller sets them.
 */
public class CacheableImageView extends RecyclingImageView {

	/** The view shows a large image that should stay in the memory cache. */
	public boolean cacheable;

	/** The view shows an image from the app's resources. */
	public boolean localResource;

	public CacheableImageView(Context context) {
		super(context);
	}

	public CacheableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** RecyclingImageView has no style constructor: the style is not applied. */
	public CacheableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
	}
}
