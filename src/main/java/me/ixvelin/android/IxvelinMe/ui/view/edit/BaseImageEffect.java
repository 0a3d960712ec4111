/*
 * Loads an image file into this view as a centre square of at most 480 pixels a side. The image is
 * decoded twice: once for its size only, then subsampled. setImagePath replaces the bitmap it
 * owns, and destroy clears the view and recycles that bitmap.
 */
package me.ixvelin.android.IxvelinMe.ui.view.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The head portrait editor's picture: the image picked or shot, cropped to its middle square and scaled for upload. */
public class BaseImageEffect extends ImageView {
	private static final int SIZE = 480;
	private Bitmap bitmap;

	public BaseImageEffect(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public final void setImagePath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		// Example: a 3000x2000 file gives 2000/480 = 4, so it decodes at about 750x500. Files
		// smaller than 480 use 1.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
		options.inJustDecodeBounds = false;
		Bitmap source = decode(path, options);
		// An unreadable or undecodable file leaves the previous picture in place.
		if (source == null) {
			return;
		}
		int side = Math.min(source.getWidth(), source.getHeight());
		// The crop is centred: from 750x500 the side is 500 and x starts at 125.
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		// The old bitmap is released only once a new one is ready to take its place.
		destroy();
		// Sides above 480 are scaled down to 480; smaller squares keep their size and are never
		// enlarged.
		bitmap = Bitmap.createScaledBitmap(square, Math.min(side, SIZE), Math.min(side, SIZE), true);
		setImageBitmap(bitmap);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	public final Bitmap getCurrentBitmap() {
		return bitmap;
	}

	/** The effect applied to the picture: none, the picture as it is. */
	public final String getEffectName() {
		return "原图";
	}

	public final void destroy() {
		// The view is cleared before recycling so it never draws a recycled bitmap.
		setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
