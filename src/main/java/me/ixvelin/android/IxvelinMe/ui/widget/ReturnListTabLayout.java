/*
 * A LinearLayout that serves as a list's scroll listener and resizes its own height as the list
 * moves. Each onScroll snapshots the first visible row and compares its offset with the previous
 * snapshot. The difference then grows or resets the layout height, capped at the tab bar height.
 * The first event in a new scroll direction only records that direction; the height changes on
 * later events in the same direction.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import me.ixvelin.TopAndroid2.R;

/**
 * 随列表滚动调整自身高度的Tab布局
 */
public class ReturnListTabLayout extends LinearLayout implements AbsListView.OnScrollListener {

    public ReturnListTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置偏移像素
        final DisplayMetrics dmetrics = getResources().getDisplayMetrics();
        //1.获取TabBar高度
        tabBarHeight = getResources().getDimensionPixelSize(R.dimen.tabbar_height);
        //2.按density换算偏移高度
        maxTabHeight = (int) (dmetrics.density *tabOffsetDp);

    }

    private ItemSnapshot lastSnapshot;

    private int maxTabHeight;
    private int tabBarHeight;


    /**
     * 值为
     * <ul>
     *     <li>0:some childView</li>
     *     <li>1:down</li>
     *     <li>2:up</li>
     * </ul>
     */
    private int scrollDirection = 0;


    public static int defaultTabHeight = 40;

    /**
     * Item的偏移量
     */
    public static int tabOffsetDp = 0;


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //不处理
    }


    /**
     * Returns null when the list has no child at index 0, because the resulting exception is
     * caught; onScroll then stores that null as lastSnapshot.
     */
    private static ItemSnapshot snapshotItem(final AbsListView listView, final int position){
        ItemSnapshot snapshot;
        snapshot = new ItemSnapshot(position);
        try{
            Rect rect = new Rect();
            View top = listView.getChildAt(0);
            top.getDrawingRect(rect);
            snapshot.itemHeight = rect.height();
            listView.getChildVisibleRect(top, rect, null);
            snapshot.visibleHeight = rect.height();
        }catch (Exception e){
            snapshot = null;
        }
        return snapshot;

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final ItemSnapshot snapshot = snapshotItem(view,firstVisibleItem);
        try{
            // On the first call lastSnapshot is null, so the NullPointerException branch only
            // stores the new snapshot. A null current snapshot ends up there too.
            final int scrollOffset = lastSnapshot.getOffset()-snapshot.getOffset();
            final int childMaxTop =this.tabBarHeight;
            int actualHeight = this.maxTabHeight;
            if(scrollOffset<0 && scrollDirection!=1){// scroll down
                scrollDirection = 1;
            }else if(scrollOffset>0 && scrollDirection!=2){ // scroll up
                scrollDirection = 2;
            }else{
                // The new height is the current height plus the offset, kept only when it is at
                // least maxTabHeight and capped at tabBarHeight; otherwise it falls to
                // maxTabHeight. For example, height 30 with offset 10, a tab bar of 48 and max 0
                // gives 40, while offset 30 gives 48.
                final int heightAfterOffset = scrollOffset+getHeight();
                if(heightAfterOffset>=actualHeight){
                    actualHeight = (heightAfterOffset>childMaxTop) ? childMaxTop : heightAfterOffset;
                }
                ViewGroup.LayoutParams lp = getLayoutParams();
                // setLayoutParams runs only when the height actually changes, which avoids a
                // layout pass on every scroll event.
                if(lp.height!=actualHeight){
                    lp.height = actualHeight;
                    setLayoutParams(lp);
                }
            }
            lastSnapshot = snapshot;
        }catch (NullPointerException e){
            lastSnapshot = snapshot;
        }catch(Exception e){
        }
    }




}
