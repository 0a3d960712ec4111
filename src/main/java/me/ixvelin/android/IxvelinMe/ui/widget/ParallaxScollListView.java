/*
 * A ListView that hands overscroll handling to a callback and shrinks a header image as the list
 * scrolls. The create factory removes backgrounds, dividers, scrollbars, fading edges and the
 * visible selector. Every touch goes to touchCallback before the list sees it. Each overscroll is
 * first offered to overScrollCallback. onScrollChanged reduces the header image's height while its
 * parent sits above the top padding, but never below minHeaderHeight.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import me.ixvelin.framework.widget.CustomListView;

/**
 * 封装对ListView的Overscroll的处理代码
 */
public class ParallaxScollListView extends CustomListView implements AbsListView.OnScrollListener {

    public static ParallaxScollListView create(Context context) {
        final ParallaxScollListView listView = new ParallaxScollListView(context);
        listView.setBackgroundColor(0);
        listView.setCacheColorHint(0);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setScrollingCacheEnabled(false);
        // An empty ColorDrawable is transparent, so pressed rows get no highlight.
        listView.setSelector(new ColorDrawable());
        listView.setFadingEdgeLength(0);
        listView.setVerticalFadingEdgeEnabled(false);
        return listView;
    }


    public ParallaxScollListView(Context context) {
        super(context);
        initScreenWidth(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenWidth(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenWidth(context);
    }

    private void initScreenWidth(Context context){
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    ImageView headerImage;

    /**
     * The image must already have a parent when the list scrolls, because onScrollChanged casts
     * that parent to View and reads its top.
     */
    public void setHeaderImage(ImageView img){
        this.headerImage = img;
        this.headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }
    /**
     * With the default of Integer.MAX_VALUE, no header height can exceed minHeaderHeight, so the
     * header never shrinks until a caller sets a real minimum.
     */
    int defaultHeight = Integer.MAX_VALUE;
    public int minHeaderHeight = defaultHeight;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(headerImage!=null){
            final View parent = (View) headerImage.getParent();
            // With top padding 0, the parent at top -30, an image height of 400 and a minimum of
            // 200, the new height is max(400 - 30, 200) = 370.
            if(parent.getTop() < getPaddingTop() && headerImage.getHeight()>minHeaderHeight){
                headerImage.getLayoutParams().height =
                        Math.max(
                                headerImage.getHeight()-(getPaddingTop()-parent.getTop()),
                        minHeaderHeight);

                // Moves the parent back to y = 0 straight away, so the header stays pinned while
                // its image shrinks before the next layout pass.
                parent.layout(parent.getLeft(), 0, parent.getRight(), parent.getHeight());
                headerImage.requestLayout();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchCallback.onTouch(ev);
        return super.onTouchEvent(ev);
    }

    private int screenWidth =0;
    /**
     * Both callbacks are built in field initializers and receive this list, so they exist before
     * any constructor body runs.
     */
    private OverScrollCallback overScrollCallback = new DefaultOverScrollCallback(this);
    private TouchCallback touchCallback = new ParallaxTouchCallback(this);

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // When the callback returns true, the overscroll counts as handled and the list's default
        // overscroll is skipped. Otherwise the default behaviour runs.
        if(!overScrollCallback.onOverScroll(deltaY,isTouchEvent)){
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }else{
            return true;
        }
    }


}
