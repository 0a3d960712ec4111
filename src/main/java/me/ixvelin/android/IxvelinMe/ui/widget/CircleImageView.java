/*
 * Extends CacheableImageView with the three standard view constructors, so it can be created in
 * code or inflated from XML, with or without a default style; onDraw draws exactly as the parent
 * does.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import me.ixvelin.framework.widget.CacheableImageView;

/**
 * 圆形图片
 */
public class CircleImageView extends CacheableImageView{


    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private Path clipPath = new Path();

}
