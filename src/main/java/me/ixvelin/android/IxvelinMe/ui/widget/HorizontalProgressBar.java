/*
 * An ImageView that draws the heart_progress drawable at its intrinsic size, centred in the view.
 * Progress is mapped onto the drawable's level, which runs from 0 to 10000. setProgress changes
 * the level and invalidates the view. onDraw sets the drawable's bounds on every frame, then lets
 * the ImageView draw its own image on top.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.ixvelin.TopAndroid2.R;

public class HorizontalProgressBar extends ImageView {

    private int maxProgress = 100;
    private int progress;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        Drawable drawable = progressDrawable;
        if (drawable != null) {
            // Progress 37 with a maximum of 100 gives level 3700. Progress 150 gives 15000, which
            // is capped at 10000. Negative progress is not raised to 0.
            int level = (int) ((progress * 10000f) / maxProgress);
            drawable.setLevel(Math.min(10000, level));
            invalidate();
        }
    }

    private Drawable progressDrawable = getResources().getDrawable(R.drawable.heart_progress);

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = progressDrawable.getIntrinsicWidth();
        int height = progressDrawable.getIntrinsicHeight();

        // A drawable larger than the view gets negative offsets and spills equally past both
        // edges.
        final int l = (getWidth() - width) / 2,
                t = (getHeight() - height) / 2;

        progressDrawable.setBounds(l, t, progressDrawable.getIntrinsicWidth() + l, progressDrawable.getIntrinsicHeight() + t);
        progressDrawable.draw(canvas);
        // super.onDraw is called last, so any image set on the ImageView paints over the progress
        // drawable.
        super.onDraw(canvas);

    }
}
