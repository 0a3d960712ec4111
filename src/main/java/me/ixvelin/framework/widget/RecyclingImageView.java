package me.ixvelin.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.ixvelin.framework.image.RecyclingDrawable;

public class RecyclingImageView extends ImageView {
	
	public boolean layoutEnabled = true;
	
	public RecyclingImageView(Context context) {
		super(context);
		
		if(getBackground()==null) {
			setBackgroundColor(Color.WHITE); 
		}
	}
	
	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    private static void setDrawableRecycled(Drawable drawable, boolean recycled) {
		if(drawable instanceof RecyclingDrawable) {
			((RecyclingDrawable) drawable).setRecycled(recycled);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
				setDrawableRecycled(layerDrawable.getDrawable(i), recycled);
			}
		}
	}
    

	@Override
	protected void onDetachedFromWindow() {
		// This has been detached from Window, so clear the drawable
		setImageDrawable(null);

		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
		}
	}

	@Override
	public void requestLayout() {
		if(layoutEnabled) {
			super.requestLayout();
		}
	}
	
	/**
	 * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		// Keep hold of previous Drawable
		final Drawable previousDrawable = getDrawable();

		// Call super to set new Drawable
		super.setImageDrawable(drawable);

		// Notify new Drawable that it is being displayed
		if(previousDrawable!=drawable) {
			setDrawableRecycled(drawable, true);
			
			// Notify old Drawable so it is no longer being displayed
			setDrawableRecycled(previousDrawable, false);
		}
	}
}
