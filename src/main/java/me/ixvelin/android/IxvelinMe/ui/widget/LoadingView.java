/*
 * An ImageView that shows a pulsing heart. After inflation it builds a set of two scale animators
 * that shrink the view to 75% on both axes and back again; show and hide start and stop that set.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.ixvelin.TopAndroid2.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class LoadingView extends ImageView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void show() {
        setVisibility(VISIBLE);
        // The isStarted check keeps repeated show calls from restarting the pulse midway through.
        if (!animatorSet.isStarted())
            animatorSet.start();
    }


    public final void hide() {
        setVisibility(GONE);
        // end and cancel stop the endlessly repeating animators. The scale is then reset to 1, so
        // the view does not stay shrunk the next time it is shown.
        animatorSet.end();
        animatorSet.cancel();
        ViewHelper.setScaleX(this, 1.0f);
        ViewHelper.setScaleY(this, 1.0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animatorSet.end();
        animatorSet.cancel();
    }


    /**
     * animatorSet is created only here, so show, hide and detaching expect the view to have been
     * inflated from XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setImageResource(R.drawable.loading_heart);
        animatorSet = new AnimatorSet();

        ValueAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1, 0.75f});

        ValueAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1, 0.75f});

        animatorX.setDuration(500);
        // REVERSE with INFINITE takes each axis from 1 to 0.75 in 500 ms and back, so one full
        // pulse lasts 1000 ms and repeats until stopped.
        animatorX.setRepeatMode(ValueAnimator.REVERSE); animatorX.setRepeatCount(ValueAnimator.INFINITE);

        animatorY.setDuration(500);
        animatorY.setRepeatMode(ValueAnimator.REVERSE); animatorY.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet.playTogether(animatorX, animatorY);
    }

    private AnimatorSet animatorSet;
}
