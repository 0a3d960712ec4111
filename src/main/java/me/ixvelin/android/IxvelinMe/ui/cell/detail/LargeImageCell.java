/*
 * Displays one large image with an icon image above it, inside an image pager page, and lets it
 * grow or shrink to a target size. Data arrives either as a JSON item through setData/setDataAt or
 * as URLs through setIconUrl and setImageUrl; each starts a load into the matching
 * CacheableImageView through the shared ImageLoader. smoothResizeTo animates the size with a
 * Scroller stepped from computeScroll, but only when this cell's position is the pager's current
 * one; otherwise it resizes at once. Detaching from a parent clears the pictures and drops the
 * scroller, listener and collaborators; reattaching rebuilds the scroller and listener and reloads
 * the URLs.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.dialog.FullScreenImageDialog;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.android.IxvelinMe.ui.view.detail.ImagePagerView;
import me.ixvelin.android.IxvelinMe.ui.view.detail.OriginalDetailView;
import me.ixvelin.android.IxvelinMe.ui.widget.HorizontalProgressBar;
import me.ixvelin.framework.bitmap.loader.ImageLoadListener;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.widget.CacheableImageView;

import org.json.JSONObject;

public class LargeImageCell extends RelativeLayout implements View.OnClickListener {

    HorizontalProgressBar loadingBar;
    public CacheableImageView imageView;
    CacheableImageView iconView;
    private int screenWidth;
    private ImageDetailCallback callback;
    /**
     * -1 means no pager position, which makes smoothResizeTo resize at once instead of animating.
     */
    private int position = -1;
    ImagePagerView pagerView;
    private String imageUrl;
    private String iconUrl;
    private OriginalDetailView detailView;
    private JSONObject data;
    public LargeImageCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public final void setData(Object obj)
    {
        // With position -1 this cell never animates its resizes.
        setDataAt(obj, -1);
    }
    
    public final void setDataAt(Object obj, int pos)
    {
        // The position is stored even when the item is null and nothing else changes.
        position = pos;
        JSONObject item = (JSONObject)obj;
        if(item == null)
        {
            return;
        }
        data = item;
        JSONObject icon = item.optJSONObject("icon");
        if(icon != null)
        {
            String u = icon.optString("url");
            // Loads when the URL is empty, differs from the URL set through setIconUrl, or no
            // pager is attached; only a non-empty URL equal to iconUrl with a pager present skips
            // the load.
            if(StringUtil.isEmpty(u) ||  (!u.equals(iconUrl) || pagerView == null))
            {
                int width = icon.optInt("width");
                int height = icon.optInt("height");
                // Height-to-width ratio: a 600x900 icon gives 1.5, so a 720-pixel-wide cell
                // computes a height of 1080. An icon width of 0 makes this float division yield
                // infinity or NaN rather than throw.
                float rate = 1.0f * height / width;
                // getWidth() is 0 before the first layout pass, and then the computed height is 0
                // too.
                int imageWidth = getWidth();
                int imageHeight = (int)(imageWidth * rate);
                ImageLoaderHolder.init();
                ImageLoader loader = ImageLoaderHolder.getImageLoader();
                ImageRequest req = new ImageRequest(u);
                req.setLarge();
                req.setListener(loadListener);
                req.enableProgress();
                loader.display(req, imageView);
                imageUrl = u;
                if(detailView != null)
                {
                    // Only the computed size goes to the detail view; this cell itself is not
                    // resized here.
                    detailView.saveLargeImageSize(imageWidth, imageHeight);
                }
            }
        }
    }
    
    /**
     * Its messages 0 and 1 are removed in onDetachedFromWindow.
     */
    Handler handler = new LargeImageHandler(this);
    /**
     * Chooses the loading bar's visibility in setImageUrl and decides whether onAttachedToWindow
     * reloads the main image.
     */
    boolean imageLoaded = false;
    /**
     * Set to null on detach from a parent and recreated in onAttachedToWindow.
     */
    private ImageLoadListener loadListener = new LargeImageLoadListener(this);
    /**
     * Loads the icon with no listener or progress, and records the URL that setDataAt compares
     * against and that onAttachedToWindow reloads.
     */
    public final void setIconUrl(String url)
    {
        iconUrl = url;
        ImageLoaderHolder.init();
        ImageLoader loader = ImageLoaderHolder.getImageLoader();
        ImageRequest req = new ImageRequest(url);
        req.setLarge();
        loader.display(req, iconView);
    }
    public final void setImageUrl(String url, int pos)
    {
        position = pos;
        ImageLoaderHolder.init();
        ImageLoader loader = ImageLoaderHolder.getImageLoader();
        ImageRequest req = new ImageRequest(url);
        req.setLarge();
        req.setListener(loadListener );
        // imageUrl is what a click passes to the full-screen dialog.
        imageUrl = url;
        req.enableProgress();
        // loadingBar is null after a detach from a parent, and then this step is skipped.
        if(loadingBar != null)
        {
            if(imageLoaded)
            {
                loadingBar.setVisibility(View.GONE);
            }
            else
            {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }
        loader.display(req, imageView);
    }
    public final void setCallback(ImageDetailCallback callback)
    {
        this.callback = callback;
    }
    public final void setPagerView(ImagePagerView viewPager)
    {
        this.pagerView = viewPager;
    }
    
    public final void setDetailView(OriginalDetailView view)
    {
        this.detailView = view;
    }
    
    public final void resizeImages(int width, int height)
    {
        // A zero width or height leaves both views untouched.
        if(width != 0 && height != 0)
        {
            ViewGroup.LayoutParams iparams = imageView.getLayoutParams();
            if(iparams != null)
            {
                // Only a changed size calls setLayoutParams, so unchanged animation frames do not
                // request a layout.
                if(iparams.width != width || iparams.height != height)
                {
                    iparams.width = width;
                    iparams.height = height;
                    imageView.setLayoutParams(iparams);
                    // layout() applies the new bounds at once rather than at the next layout pass,
                    // so each animation frame shows its size.
                    imageView.layout(0, 0, width, height);
                }
            }
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            // The icon follows the image size only while it is visible.
            if(iconView.getVisibility() == View.VISIBLE)
            {
                if(params != null)
                {
                    if(params.width != width || params.height != height)
                    {
                        params.width = width;
                        params.height = height;
                        iconView.setLayoutParams(params);
                        iconView.layout(0, 0, width, height);
                    }
                }
            }
        }
    }
    
    /**
     * Its x and y carry width and height, not a scroll offset.
     */
    private Scroller scroller = new Scroller(getContext());
    public final void stopScroll()
    {
        // Ends the animation; computeScroll then returns early, so the views keep the last size
        // applied.
        scroller.abortAnimation();
    }
    
    // animates the image size only for the page currently shown in the pager
    public final void smoothResizeTo(int width,int height)
    {
        boolean doit = false;
        if(callback != null)
        {
            // The callback hears the target height at once, before any animation starts.
            callback.onHeightChanged(height);
        }
        if(pagerView != null && position >= 0)
        {
            if(position == pagerView.getCurrentPosition())
            {
                doit = true;
            }
        }
        if(doit)
        {
            int startX = imageView.getWidth();
            int startY = imageView.getHeight();
            int dx = width - startX;
            int dy = height - startY; 
            // For example, growing from 1080x1080 to 1080x1620 calls startScroll(1080, 1080, 0,
            // 540, 500), and over 500 ms computeScroll walks the height up to 1620.
            scroller.startScroll(startX, startY, dx, dy, 500);
            // Invalidating triggers a draw, which calls computeScroll for the first frame.
            postInvalidate();
        }
        else
        {
            resizeImages(width, height);
        }
    }
    
    public void computeScroll()
    {
        super.computeScroll();
        if(scroller.isFinished())
        {
            return;
        }
        else if(scroller.computeScrollOffset())
        {
            // These are this view's scroll offsets, not the image size, so the check passes
            // whenever the animated size differs from them; resizeImages itself skips unchanged
            // sizes.
            int startX = getScrollX();
            int startY = getScrollY();
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            if(startX != newX || startY != newY)
            {
                resizeImages(newX, newY);
            }
            // Requesting another draw keeps computeScroll running until the scroller reports it is
            // finished.
            invalidate();
        }
    }
    @Override
    public void onClick(View v) {
        String infoId = null;
        if(detailView != null)
        {
            infoId = detailView.getItemId();
        }
        // Without a detail view or with an empty item id, the click does nothing.
        if(detailView == null || StringUtil.isEmpty(infoId))
        {
            return;
        }
        AppConfig.getInstance().getStats().record();
        FullScreenImageDialog dialog = new FullScreenImageDialog(getContext());
        dialog.setImageInfo(imageUrl, infoId);
        dialog.show();
        
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(getWindowAttachCount() > 1) // back on screen: its image views dropped their pictures
        {
            if(scroller == null) // it left with its list: it sizes and hears its image again
            {
                scroller = new Scroller(getContext());
                loadListener = new LargeImageLoadListener(this);
            }
            setIconUrl(iconUrl);
            // The main image is reloaded only if it had finished loading before, using the
            // position last given to setDataAt or setImageUrl.
            if(imageLoaded) setImageUrl(imageUrl, position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(getParent() == null) return; // a list header scrolled off: the list attaches it again
        imageView.setImageDrawable(null);
        iconView.setImageDrawable(null);
        scroller = null;
        // Pending handler messages are dropped so they are not delivered after the cell leaves its
        // parent.
        handler.removeMessages(0);
        handler.removeMessages(1);
        loadListener = null;
        // detailView and pagerView are not restored on reattach, so clicks do nothing and
        // smoothResizeTo resizes without animating until they are set again.
        detailView = null;
        loadingBar = null;
        pagerView = null;
    }
    
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        loadingBar = (HorizontalProgressBar)findViewById(R.id.loading);
        imageView = (CacheableImageView)findViewById(R.id.image);
        iconView = (CacheableImageView)findViewById(R.id.icon);
        imageView.cacheable = true;
        iconView.cacheable = true;
        int width = getResources().getDisplayMetrics().widthPixels;
        screenWidth = width;
        // Starts square at the screen width; with no pager set yet, smoothResizeTo calls
        // resizeImages directly.
        smoothResizeTo(width, width);
        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(new WallpaperLongClickListener(this));
    }
}
