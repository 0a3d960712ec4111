package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.framework.animation.core.AnimationGroup;
import me.ixvelin.framework.animation.core.BaseAnimator;
import me.ixvelin.framework.animation.core.PropertyAnimator;
import me.ixvelin.framework.animation.view.ViewProxy;

public class LoadingView extends ImageView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void show() {
        setVisibility(VISIBLE);
        animatorSet.start();
    }


    public final void hide() {
        setVisibility(GONE);
        animatorSet.end();
        animatorSet.cancel();
        ViewProxy.setScaleX(this, 1.0f);
        ViewProxy.setScaleY(this, 1.0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animatorSet.end();
        animatorSet.cancel();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setImageResource(R.drawable.loading_heart);
        animatorSet = new AnimationGroup();

        BaseAnimator animatorX = PropertyAnimator.ofFloat(this, "scaleX", new float[]{1, 0.75f});

        BaseAnimator animatorY = PropertyAnimator.ofFloat(this, "scaleY", new float[]{1, 0.75f});

        animatorX.setDuration(500);
        animatorX.enableRepeat();

        animatorY.setDuration(500);
        animatorY.enableRepeat();

        animatorSet.playTogether(animatorX, animatorY);
    }

    private AnimationGroup animatorSet;
}
