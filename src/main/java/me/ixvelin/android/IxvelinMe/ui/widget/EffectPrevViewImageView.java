/*
 * An ImageView that draws its drawable scaled so the drawable's width fills the view's width,
 * centred vertically. Drawing uses anti-alias and bitmap filtering. onDraw does not call super, so
 * the ImageView's own scale type and image matrix are never applied. A drawable taller than the
 * view after scaling gets cropped equally at the top and bottom.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 该ImageView总是按width的方式显示图片
 */
public class EffectPrevViewImageView extends ImageView {

    public EffectPrevViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Reused on every frame. setScale replaces the whole matrix, so the translation added below
     * does not build up across draws.
     */
    private Matrix drawMatrix = new Matrix();

    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    protected void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            final int width = getWidth();
            final int height = getHeight();

            final int d_w = drawable.getIntrinsicWidth();
            final int d_h = drawable.getIntrinsicHeight();

            // For example, a 600 px wide view with a 300x200 drawable gives scale 2 and real_h
            // 400. In a 500 px tall view the drawable is shifted down by (500 - 400) / 2 = 50.
            float scale = 1f * width / d_w;
            drawMatrix.setScale(scale, scale);

            float real_h = d_h * scale;

            //居中
            drawMatrix.postTranslate(0, (height - ((int) real_h)) / 2);

            // The canvas's previous filter is stored and put back after restoring, so later
            // drawing on the same canvas uses it again.
            DrawFilter filter = canvas.getDrawFilter();
            int saveCount = canvas.save();
            canvas.setDrawFilter(drawFilter);
            canvas.concat(drawMatrix);
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
            canvas.setDrawFilter(filter);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }



}
