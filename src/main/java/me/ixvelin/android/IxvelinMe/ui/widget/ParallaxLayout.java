/*
 * Extends PullListLayout so that pulling also scrolls a separately supplied parallax view by half
 * the pull offset, making the header move more slowly than the content. setParallaxView must be
 * called before the first layout or pull, because onLayout and onPull use that view directly.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.widget.PullListLayout;

/**
 * 带有Pull效果的ViewGroup<br />
 * 布局结构如下，parallax view 视图必须被最先指定（通过 {@link ParallaxLayout#setParallaxView(android.view.ViewGroup)}）<br/>
 * <pre>
 * <code>
 * [<ViewGroup>]{这个view被上下拖动}
 * |-------[<ViewGroup>]
 * |-------|..children
 * |-------[<Scrollable ViewGroup>]
 * </code>
 * </pre>
 */
public class ParallaxLayout extends PullListLayout {

    private ViewGroup parallaxView;

    public ParallaxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onPull(int offset) {
        super.onPull(offset);
        // Only zero or negative offsets move the header. An offset of -120 scrolls it to y -60,
        // while positive offsets leave it where it was.
        if(offset<=0){
            Logger.info("Pull","Parallax >> "+ offset);
            parallaxView.scrollTo(0,offset/2 );
        }
    }

    public final void setParallaxView(ViewGroup viewGroup) {
        this.parallaxView = viewGroup;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int h = parallaxView.getChildAt(0).getHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
