/*
 * Album page header that shows the cover, avatar, description, counts and tabs, and animates its
 * own scrolling. onFinishInflate must run first: it finds the child views, sizes the cover, builds
 * the favourite pulse and wires the clicks, and the other methods use those fields. bindData fills
 * the views from data.info.sbj, keeps the subject for favourite clicks and registers an
 * AlbumDataListener on EventBus channel 6. A favourite click disables the button and starts a
 * pulse that only updateFavState or detaching stops. scrollToTarget and computeScroll move the
 * view toward scrollTarget with a Scroller.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.album;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.data.favorite.FavoriteManager;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.android.IxvelinMe.ui.widget.CollapsibleTextView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumHeader extends LinearLayout implements View.OnClickListener {
    public ImageView image;
    private ImageView headPortrait;
    private TextView albumTitle;
    private TextView subtitle;
    private CollapsibleTextView contentView;
    private TextView countText;
    private TextView tipText;
    private TextView numText;
    private View tipLine;
    private Scroller scroller;
    private ImageButton favButton;
    private TextView imageCountText;
    private TextView messageCountText;
    public ViewGroup tabContainer;
    private int scrollTarget;
    private int screenWidth;
    JSONObject subjectJson;
    AlbumHeaderCallback listener;
    String sourceId;
    private String pageId;
    private JSONObject buttonJson;
    private MessageListener dataListener;
    private String albumId;

    public AlbumHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            scroller = new Scroller(getContext());
            // Layer types exist from API 11; from API 12 up the header asks for no offscreen
            // layer.
            if (Build.VERSION.SDK_INT > 11) {
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.log("AH", ">>>" + oldh + "," + h);
    }

    /**
     * Ends the pending state that onClick starts: it re-enables the button, sets its selected
     * state to fav and cancels the pulse. cancel leaves the button at whatever scale the animation
     * had reached, so both axes are reset to 1.0 afterwards.
     */
    void updateFavState(boolean fav) {
        try {
            favButton.setEnabled(true);
            if (fav) {
                favButton.setSelected(true);
            } else {
                favButton.setSelected(false);
            }
            animator.cancel();
            ViewHelper.setScaleX(favButton, 1.0f);
            ViewHelper.setScaleY(favButton, 1.0f);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This is 0 before the first measure; with no child, getChildAt returns null and the caught
     * exception also yields 0.
     */
    public final int getFirstChildHeight() {
        try {
            return getChildAt(0).getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Jumps straight to offset, but only while the Scroller is idle, so an animated scrollToTarget
     * in progress is not overridden.
     */
    public final void scrollToOffset(int offset) {
        try {

            if (scroller.isFinished()) {
                scrollTo(0, offset);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public final void setAlbumId(String id) {
        this.albumId = id;
    }

    /**
     * Tab container bottom seen at the last layout, starting at 0, so that only changes get
     * reported.
     */
    private int bottomPosition;
    private AlbumHeaderListener bottomListener;


    public final void setBottomListener(AlbumHeaderListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    public final void setListener(AlbumHeaderCallback listener) {
        this.listener = listener;
    }

    /**
     * After each layout, the bottom listener hears the tab container's bottom only when it differs
     * from the last layout's value. For example, going from 0 to 480 calls onHeaderScrolled(480),
     * and a later layout still at 480 calls nothing. bottomPosition is updated even when there is
     * no listener, so a listener set later fires only on the next change.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        try {
            if (tabContainer != null) {
                if (bottomListener != null &&
                        bottomPosition != tabContainer.getBottom()) {
                    bottomListener.onHeaderScrolled(tabContainer.getBottom());
                }
                bottomPosition = tabContainer.getBottom();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects data.info.sbj. A missing info, sbj, fav or icon object makes the next call throw,
     * and the outer catch prints it. Views filled before that point keep their new values, while
     * the rest stay as they were.
     */
    public final void bindData(JSONObject data) {
        try {
            JSONObject info = data.optJSONObject("info");
            JSONObject sbj = info.optJSONObject("sbj");
            String tip = info.optString("share_info");

            if (StringUtil.isEmpty(tip)) {
                tipText.setVisibility(GONE);
                tipLine.setVisibility(GONE);
            } else {
                tipLine.setVisibility(VISIBLE);
                tipText.setVisibility(VISIBLE);
                tipText.setText(tip);
            }
            try {
                // Created and registered only on the first bind; later binds reuse the same
                // listener.
                if (dataListener == null) {
                    dataListener = new AlbumDataListener(this);
                    EventBus.getInstance().register(6, dataListener);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Kept for onClick, which reads sbj.fav.faved to choose between removing and adding
            // the favourite.
            subjectJson = sbj;
            JSONObject fav = sbj.optJSONObject("fav");
            boolean faved = fav.optBoolean("faved");
            updateFavState(faved);
            String bioStr = "";
            JSONObject bio = sbj.optJSONObject("bio");
            if (bio != null) {
                bioStr = bio.optString("txt");
            }
            numText.setText(sbj.optString("onum") + "张图片");
            contentView.setDescription(bioStr, TextView.BufferType.NORMAL);
            subtitle.setText(sbj.optString("ts"));
            ImageLoaderHolder.init();
            ImageLoader loader = ImageLoaderHolder.getImageLoader();
            String url = sbj.optJSONObject("icon").optString("url_l");
            loader.display(new ImageRequest(url), image);
            JSONArray jArray = sbj.optJSONArray("btn");
            // A non-numeric or empty fnum stays 0, and any count not above 0 shows the fixed text
            // instead of a number. For example, "12" shows 12, while "" or "-1" shows the fixed
            // text.
            int fnum = 0;
            try {
                fnum = Integer.parseInt(sbj.optString("fnum"));
            } catch (Exception e) {
            }
            if (fnum > 0) {
                countText.setText(fnum + "");
            } else {
                countText.setText("没有");
            }
            // Only the first btn entry is used; it is kept in buttonJson so an avatar click can
            // pass its next and cont to ActionFactory.userPage.
            if (jArray != null && jArray.length() > 0) {
                JSONObject jo = jArray.optJSONObject(0);
                buttonJson = jo;
                if (jo != null) {
                    String iUrl = jo.optJSONObject("icon").optString("url");
                    ImageRequest req = new ImageRequest(iUrl);
                    req.setCircle();
                    loader.display(req, headPortrait);
                    albumTitle.setText(jo.optString("cont"));
                }
            }
            // Each nav entry is matched by title against the two fixed titles, and others are
            // ignored; a cont that does not parse counts as 0. A nav array lacking one of the
            // titles leaves that count view unchanged, while no nav array at all sets both counts
            // to 0.
            JSONArray nav = sbj.optJSONArray("nav");
            if (nav != null) {
                int len = nav.length();
                for (int i = 0; i < len; i++) {
                    JSONObject no = nav.optJSONObject(i);
                    String cont = no.optString("cont");
                    int num = 0;
                    try {
                        num = Integer.parseInt(cont);
                    } catch (Exception e) {

                    }
                    if ("图片".equals(no.optString("title"))) {
                        imageCountText.setText(num + "");
                    } else if ("评论".equals(no.optString("title"))) {
                        messageCountText.setText(num + "");
                    }
                }
            } else {
                imageCountText.setText("0");
                messageCountText.setText("0");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This is 0 before measuring; if the tab container was not found, the caught exception also
     * yields 0.
     */
    public final int getTabHeight() {
        try {
            return tabContainer.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Selects only the child at tabIndex and clears the rest; an out-of-range index leaves no tab
     * selected.
     */
    public final void selectTab(int tabIndex) {
        try {
            int count = tabContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                tabContainer.getChildAt(i).setSelected(i == tabIndex);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Starts a 600 ms Scroller animation toward scrollTarget only when idle and not already there.
     * For example, scrollY 0 and target 300 gives startScroll(0, 0, 0, 300, 600). postInvalidate
     * leads to a redraw, which calls computeScroll to move the view.
     */
    public final void scrollToTarget() {

        if (scroller.isFinished() && getScrollY() != scrollTarget) {
            try {
                scroller.startScroll(0, getScrollY(), 0,
                        scrollTarget - getScrollY(), 600);
                postInvalidate();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final void setScrollTarget(int top) {
        this.scrollTarget = top;
    }

    public final void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Called during drawing. While the Scroller still runs, it applies the current position,
     * skipping scrollTo when nothing changed, and invalidates to get the next frame. It stops once
     * computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        try {
            if (scroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();

                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }
                invalidate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final int getScrollTarget() {
        return scrollTarget;
    }


    /**
     * With no network, the user only gets a toast and nothing else happens. The favourite button
     * also needs a login, otherwise the login is shown. The add-or-remove choice comes from the
     * faved flag of the last bound subject, not from the button's selected state.
     */
    @Override
    public void onClick(View view) {
        try {
            if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getContext())) {
                ToastUtil.showNetworkError();
                return;
            }
            switch (view.getId()) {
                case R.id.headportrait:
                    if (buttonJson != null) {
                        PageRequest request = ActionFactory.userPage(
                                buttonJson.optString("next"),
                                buttonJson.optString("cont"));
                        PageNavigator.getInstance().open(request);
                    }
                    break;
                case R.id.imagebutton:
                    if (subjectJson != null) {
                        if (!LoginManager.getInstance().isLoggedIn()) {
                            LoginManager.getInstance().showLogin();
                            return;
                        }
                        FavoriteManager manage = FavoriteManager.getInstance();
                        JSONObject favJson = subjectJson.optJSONObject("fav");
                        boolean faved = favJson.optBoolean("faved");
                        if (faved) {
                            manage.removeFavorite(albumId, sourceId, pageId);
                        } else {
                            manage.addFavorite(albumId, sourceId, pageId);
                        }
                        // Blocks repeat clicks and pulses until updateFavState runs; the animation
                        // repeats without end on its own.
                        favButton.setEnabled(false);
                        animator.start();
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Built in onFinishInflate, with scaleX and scaleY pulsing together between 1.0 and 0.75.
     */
    private AnimatorSet animator;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().register(6, dataListener); // back on screen: hears favourites again
    }

    /**
     * Unregistering here pairs with the registration on attach; the pulse is cancelled so it does
     * not keep running on a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            EventBus.getInstance().unregister(dataListener);
            animator.cancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            image = (ImageView) findViewById(R.id.image);
            headPortrait = (ImageView) findViewById(R.id.headportrait);
            favButton = (ImageButton) findViewById(R.id.imagebutton);
            albumTitle = (TextView) findViewById(R.id.albumtitle);
            subtitle = (TextView) findViewById(R.id.subtitle);
            contentView = (CollapsibleTextView) findViewById(R.id.content);
            countText = (TextView) findViewById(R.id.count);
            tipText = (TextView) findViewById(R.id.tip);
            numText = (TextView) findViewById(R.id.num);
            tipLine = findViewById(R.id.tipline);
            tabContainer = (ViewGroup) findViewById(R.id.tab);
            imageCountText = (TextView) findViewById(R.id.imageCount);
            messageCountText = (TextView) findViewById(R.id.messageCount);
            Resources res = this.getResources();
            int screen = res.getDisplayMetrics().widthPixels;
            // The cover's width is the screen width minus image_margin on each side, and its
            // height is 40% of that. For example, 1080 px with a 24 px margin gives 1032 by 412,
            // with 412.8 truncated.
            int padding = res.getDimensionPixelSize(R.dimen.image_margin);
            int width = (screen - padding * 2);
            int height = (int) (width * 0.4f);

            ViewGroup.LayoutParams params = image.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                image.setLayoutParams(params);
            }
            // Each axis runs for 500 ms and then reverses, repeating forever, so the button
            // shrinks to 0.75 and grows back until the set is cancelled.
            animator = new AnimatorSet();
            ValueAnimator animX = ObjectAnimator.ofFloat(favButton, "scaleX", new float[]{1.0f, 0.75f});
            ValueAnimator animY = ObjectAnimator.ofFloat(favButton, "scaleY", new float[]{1.0f, 0.75f});
            animX.setDuration(500);
            animX.setRepeatMode(ValueAnimator.REVERSE); animX.setRepeatCount(ValueAnimator.INFINITE);
            animY.setDuration(500);
            animY.setRepeatMode(ValueAnimator.REVERSE); animY.setRepeatCount(ValueAnimator.INFINITE);
            animator.playTogether(animX, animY);
            favButton.setOnClickListener(this);
            headPortrait.setOnClickListener(this);
            // Each tab child gets its own TabClickListener bound to this header.
            int count = tabContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                tabContainer.getChildAt(i).setOnClickListener(new TabClickListener(this));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * The description is hidden once the scroll reaches scrollTarget and shown again below it.
     * INVISIBLE keeps its space, so the header's layout does not shift while scrolling.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        try {
            if (t >= scrollTarget) {
                contentView.setVisibility(View.INVISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
