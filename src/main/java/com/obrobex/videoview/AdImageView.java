/*
 * Shows an image ad, loaded with Glide, inside a launch flow. `play` runs `init`, which records
 * the start time and builds the corner badges: a skip countdown for style 31, otherwise a loading
 * spinner. `play` then starts the Glide load and, for style 31, schedules the jump to the next
 * activity. When the image is ready, the start monitor is sent and completion is scheduled. From
 * then on, messages on the main-thread handler drive the once-a-second countdown, the mid and end
 * monitors and the jump. Monitor requests run on a shared thread pool or on a dedicated thread,
 * and results go back to the hosting context when it implements `OnCompleteListener`.
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 展示为图片的广告组建
 *
 */
class AdImageView extends ImageView implements AdViewInterface,
        View.OnClickListener, RequestListener {

    /**
     * 跳过按键
     */
    private BadgeView mSkipView;
    /**
     * Message codes handled by the handler below; REFRESH reposts itself, while the others are
     * sent once per play or on demand.
     */
    private static final int REFRESH = 0;   // 刷新倒计时的信息
    private static final int MIDDLE = 2;   // 提交中间监测
    private static final int COMPLETION = 3;   // 广告播放完毕
    private static final int JUMP = 4;   // 跳转到下一个activity
    private static final int SHOW_SKIP_VIEW = 200;
    /**
     * `onClick` recognises the skip badge by comparing the clicked view's id with this value.
     */
    private static final int ID_SKIP_VIEW = 0;
    /**
     * Ad length in seconds, used whenever the ad's own duration is zero or negative.
     */
    private static final int DEFAULT_DURATION = 3;

    /**
     * Set through `setIntentActivity` and read by `jump2NextActivity` and the web-view path in
     * `onClick`, so it must be set before the countdown can end or a link is clicked.
     */
    protected Activity mActivity;
    protected Class<?> toActivity;

    /**
     * 用于计算跳过文字的剩余时间 记录当前广告展示的剩余时间
     */
    private static int mRemainingTime = DEFAULT_DURATION;

    /**
     * 加载图片时的圆圈
     */
    private SwoAdViewProgressBar mProgressBar;

    /**
     * 刷新跳过文字的间隔时间
     */
    private static final long DELAY_TIME = 1000;

    /**
     * 当前展示的图片资源的内容
     */
    private AdResValue mAdResValue;

    /**
     * The constructor's context, used to start activities; it is also cast to `OnCompleteListener`
     * for completion, skip and error callbacks, which are silently dropped when the cast fails.
     */
    private Context mContext;

    /**
     * 用于记录广告点击的行为
     */
    private int mJumpStyle = 0;

    /**
     * 线程池，用于执行上传检测的业务
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));

    /**
     * 是否已执行监测的任务，确保每张图片在每次请求的生命周期内Start只被调用一次 不考虑终端广告重复请求的行为
     */
    private boolean isMonitorStart = true;
    /**
     * Shared by the mid task and the skip task: whichever of them finishes first turns it off for
     * both.
     */
    private boolean isMonitorMiddle = true;
    private boolean isMonitorEnd = true;

    /**
     * Once either `setAdMonitorMid` or `setAdMonitorSkip` has started this thread, it stays
     * non-null, so at most one of the two reports is started per view.
     */
    private Thread  threadMiddle = null;

    /**
     * Set in `init`; `calculateShowingTime` measures from here.
     */
    private long mCreateTime = 0;

    /**
     * Passing null clears every pending message and callback, which stops the countdown, the
     * monitors and the jump together.
     */
    protected void removeCallbacksAndMessages(
            @Nullable Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view, normally the main thread; all countdown and monitor timing goes through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    // Posting the next tick before updating keeps the countdown running every
                    // DELAY_TIME ms until `pause` or `jump2NextActivity` removes it.
                    sendEmptyMessageDelayed(REFRESH, DELAY_TIME);
                    refreshSkipView();
                    break;
                case MIDDLE:
                    setAdMonitorMid();
                    break;
                case COMPLETION:
                    // The end monitor is queued before the host is told, so it is sent even if the
                    // host leaves the screen in `onCompletion`.
                    setAdMonitorEnd();
                    try {
                        ((OnCompleteListener) mContext).onCompletion(AdImageView.this);
                    } catch (ClassCastException classCastException) {

                    }
                    break;
                case JUMP:
                    jump2NextActivity();
                    break;
                case SHOW_SKIP_VIEW:
                    mSkipView.show();
                default:
                    break;
            }
        }
    };

    protected int getJumpStyle() {
        return mJumpStyle;
    }

    protected void setJumpStyle(int jumpStyle) {
        mJumpStyle = jumpStyle;
    }

    @Override
    public void setIntentActivity(Activity activity, Class<?> toactivity) {
        mActivity = activity;
        toActivity = toactivity;
    }

    private void jump2NextActivity() {
        setAdMonitorSkip();
        // Pending REFRESH, COMPLETION and JUMP messages are cleared first, so none of them fires
        // again after the activity has been left.
        handler.removeCallbacksAndMessages(null);
        mContext.startActivity(new Intent(mActivity, toActivity));
        mActivity.finish();
    }

    protected AdImageView(Context context) {
        super(context);
        mContext = context;
    }

    protected AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    protected AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @SuppressLint("NewApi")
    protected AdImageView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @Override
    public boolean play(AdResValue adResValue, int jumpStyle, boolean isQuiet) {
            // `init` must run before the load: it sets `mAdResValue` for the Glide callbacks and,
            // for non-31 styles, rewraps this view in a new parent, so the view must already be
            // attached to a `ViewGroup`.
            init(adResValue);
        String imageUrl = adResValue.getImageUrl();
        RequestOptions options = new GlideRequestOptions();
        Glide.with(mContext).load(imageUrl)
                .apply(options)
                .listener(this)
                .into(this);
        setJumpStyle(jumpStyle);
        // For style 31 the jump fires after the full duration, counted from `play`; for example, a
        // duration of 3 gives 3000 ms.
        if (adResValue.getStyle() == 31){
            handler.sendEmptyMessageDelayed(JUMP,adResValue.getDuration() * 1000);
        }
        return true;
    }

    /**
     * Only the countdown and the jump are removed; a pending COMPLETION or MIDDLE message still
     * fires.
     */
    protected void pause() {
        // 倒计时恢复后到时自会跳转，结束监测照常
        handler.removeMessages(REFRESH);
        handler.removeMessages(JUMP);
    }

    /**
     * Restarts the once-a-second countdown after `pause`; it does nothing for non-31 styles, which
     * never show a skip badge.
     */
    protected void start() {
        if(mAdResValue.getStyle() == 31) {
            handler.sendEmptyMessage(REFRESH);
        }
    }

    /**
     * 初始化图片的各项内容
     */
    private void init(AdResValue adResValue) {
        mAdResValue = adResValue;
        mCreateTime = System.currentTimeMillis();
        makeBadgeView();
        setOnClickListener(this);
    }

    /**
     * 初始化展示跳过倒计时文字和右下角广告
     */
    private void makeBadgeView() {
        // A null resource also gets the skip badge; the "advertisement" badge is added in every
        // case.
        if (mAdResValue == null || mAdResValue.getStyle() == 31) {
            makeSkipView();
        } else {
            makeLoadingView();
        }
        makeAdvertisementView();
    }

    /**
     * 初始化跳过倒计时文字
     */
    private void makeSkipView() {
        if (mAdResValue != null) {
            // The duration is fixed in place on the shared `AdResValue`, so later readers such as
            // `scheduleCompletion` see the same value.
            if (mAdResValue.getDuration() <= 0){
                mAdResValue.setDuration(DEFAULT_DURATION);
            }
            // The first tick shows this value plus one. With a duration of 5, this stores 4, so
            // the badge shows 5, 4, 3, 2, 1, and the sixth tick finds -1 and jumps. This field is
            // static, so it is shared by every instance.
            mRemainingTime = mAdResValue.getDuration() - 1;
        }

        mSkipView = new BadgeView(mContext, this);
        mSkipView.setId(ID_SKIP_VIEW);
        // An immediate REFRESH sets the first number before SHOW_SKIP_VIEW makes the badge
        // visible.
        handler.sendEmptyMessage(REFRESH);
        handler.sendEmptyMessage(SHOW_SKIP_VIEW);
        mSkipView.setBackgroundResource(R.drawable.skip_view);
        mSkipView.setOnClickListener(this);
    }

    /**
     * 初始化右下角广告视图
     */
    private void makeAdvertisementView() {
        BadgeView advertisementView = new BadgeView(mContext, this);
        advertisementView.setBackgroundResource(R.drawable.advertisement_view);
        advertisementView.setTextSize(10);
        advertisementView.setText("广告");
        advertisementView.setBadgePosition(30);

        advertisementView.show();
    }

    /**
     * Replaces this view in its parent with a new `FrameLayout` at the same child index. The
     * layout then holds this view and a centred progress bar of the same size, so the spinner sits
     * over the image until it loads.
     */
    private void makeLoadingView() {
        ViewParent viewParent = getParent();
        FrameLayout viewParentContainer = new FrameLayout(mContext);
        ViewGroup viewGroup = ((ViewGroup) viewParent);
        int index = viewGroup.indexOfChild(this);
        viewGroup.removeView(this);
        viewGroup.addView(viewParentContainer, index);

        // Width and height are copied from the current layout params, which must therefore be
        // non-null.
        FrameLayout.LayoutParams thisLayoutParams = new FrameLayout.LayoutParams(
                getLayoutParams().width,
                getLayoutParams().height);
        thisLayoutParams.gravity = Gravity.CENTER;
        viewParentContainer.addView(this, thisLayoutParams);
        mProgressBar = new SwoAdViewProgressBar(mContext);
        viewParentContainer.addView(mProgressBar, thisLayoutParams);
        viewGroup.invalidate();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void refreshSkipView() {
        // Android N and later use the flags overload of `fromHtml`, and older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSkipView.setText(Html.fromHtml(
                calculateRemainingTime(), Html.FROM_HTML_MODE_LEGACY
            ));
        } else {
            mSkipView.setText(Html.fromHtml(
                calculateRemainingTime()
            ));
        }
    }

    /**
     * 使用html的形式展示剩余时间
     */
    private String calculateRemainingTime() {
        // When the count has passed zero it is clamped and the jump runs. The text for this tick
        // is still built from 0, showing "1".
        if (mRemainingTime < 0) {
            mRemainingTime = 0;
            this.jump2NextActivity();
        }
        // The badge shows one more than the stored value, so the stored count runs one below the
        // visible one.
        String html = "<font color=\"#fea467\">" + (mRemainingTime + 1) + "</font> 跳过";
        mRemainingTime--;
        return html;
    }

    @Override
    public void onClick(View view) {
        // A skip click notifies the host first and then jumps, which also sends the skip monitor.
        if (mSkipView != null && mSkipView.getId() == view.getId()) {
            try {
                ((OnCompleteListener) mContext).onSkip(this);
            } catch (ClassCastException e) {
            }
            this.jump2NextActivity();
        } else {
            // Without a link, a click on the image does nothing and sends no monitors.
            if (mAdResValue == null || TextUtils.isEmpty(mAdResValue.getLinkUrl())) {
                return;
            }
            setAdMonitorSkip();
            setAdClickMonitor();

            // 1 opens the link with `ACTION_VIEW` in an external handler, and 0 opens it in
            // `WebViewActivity` through the "link_url" extra; any other value opens nothing,
            // though the monitors above have already been sent.
            switch (mJumpStyle) {
                case 1:
                    Uri uri = Uri.parse(mAdResValue.getLinkUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    break;
                case 0:
                    Intent it = new Intent(mContext, WebViewActivity.class);
                    it.putExtra("link_url",
                            mAdResValue.getLinkUrl());
                    // For style 31, the launching activity and its target are passed to
                    // `WebViewActivity` through static fields, and the page is started for a
                    // result with request code 2.
                    if (mAdResValue.getStyle() == 31) {
                        WebViewActivity.mActivity = mActivity;
                        WebViewActivity.toActivity = this.toActivity;
                        mActivity.startActivityForResult(it, 2);
                    } else {
                        mContext.startActivity(it);
                    }
                    break;
                default:
                    // 跳转类型不合法，则不执行跳转的行为
                    break;
            }
        }
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        try {
            ((OnCompleteListener) mContext).onError(this);
        } catch (ClassCastException e1) {
        }
        // Returning false lets Glide carry on with its default failure handling after the host is
        // notified.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (mProgressBar != null && mProgressBar.getVisibility() == VISIBLE) {
            mProgressBar.setVisibility(GONE);
        }
        setAdMonitorStart();
        // Completion is timed from when the image appears, not from `play`, so a slow load delays
        // it.
        scheduleCompletion();

        // Returning false lets Glide put the loaded drawable into this view as usual.
        return false;
    }

    /**
     * 提交点击链接地址监测
     */
    private void setAdClickMonitor() {
        if (mAdResValue == null
                || TextUtils.isEmpty(mAdResValue.getClickMonitorUrl())) {
            return;
        }
        mExecutor.execute(mAdClickMonitorTask);
    }

    /**
     * 提交展现监测
     */
    private void setAdMonitorStart() {
        // `isMonitorStart` is cleared only by the start task itself, so a second ready callback
        // before that task finishes can queue it again.
        if (!isMonitorStart || mAdResValue == null || mAdResValue.getAdMonitorValues() == null) {
            return;
        }

        mExecutor.execute(mAdMonitorStartTask);
    }

    /**
     * 提交展现监检测
     */
    private void setAdMonitorMid() {
        // Either a finished mid or skip task, or an already started thread, blocks this report.
        if (!isMonitorMiddle || threadMiddle != null || mAdResValue == null || mAdResValue.getAdMonitorValues() == null) {
            return;
        }

        threadMiddle = null;
        threadMiddle =new Thread(mAdMonitorMidTask);
        threadMiddle.start();
    }

    /**
     * 提交展现监检测
     */
    private void setAdMonitorSkip() {
        // Uses the same flag and thread as the mid report, so after an early skip no mid report
        // follows, and the reverse.
        if (!isMonitorMiddle || threadMiddle != null || mAdResValue == null || mAdResValue.getAdMonitorValues() == null) {
            return;
        }

        threadMiddle = null;
        threadMiddle =new Thread(mAdMonitorSkipTask);
        threadMiddle.start();
    }


    /**
     * 提交展现监检测
     */
    private void setAdMonitorEnd() {
        if (!isMonitorEnd || mAdResValue == null || mAdResValue.getAdMonitorValues() == null) {
            return;
        }

        mExecutor.execute(mAdMonitorEndTask);
    }

    /**
     * Schedules the mid monitor at half the duration; for example, a duration of 4 posts MIDDLE
     * after 2000 ms.
     */
    private void scheduleMiddleMonitor() {
        if (mAdResValue == null) {
            return;
        }

        handler.sendEmptyMessageDelayed(MIDDLE,
                mAdResValue.getDuration() * 500);
    }

    private void scheduleCompletion() {
        if (mAdResValue == null) {
            return;
        }
        if (mAdResValue.getDuration() <= 0) {
            mAdResValue.setDuration(DEFAULT_DURATION);
        }

        // Completion fires one second before the full duration; for a duration of 3 that is 2000
        // ms, ahead of the 3000 ms JUMP posted by `play`.
        handler.sendEmptyMessageDelayed(COMPLETION,
                mAdResValue.getDuration() * 1000 - 1000);
    }

    /**
     * Sends the click monitor URL; these tasks run on the shared pool, which holds one core
     * thread, grows to five only when its 128-slot queue is full, and rejects tasks beyond that.
     */
    private Runnable mAdClickMonitorTask = new Runnable() {
        @Override
        public void run() {
            SwoRequstClient.get(mAdResValue.getClickMonitorUrl());
        }
    };

    private Runnable mAdMonitorStartTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The ad's own show URL is requested first, then every monitor entry of type 0.
                if (!TextUtils.isEmpty(mAdResValue.getShowMonitorUrl())) {
                    SwoRequstClient.get(mAdResValue.getShowMonitorUrl());
                }
                for (int i = 0;i < mAdResValue.getAdMonitorValues().size();i++) {
                    AdMonitorValue adMonitorValue = mAdResValue
                            .getAdMonitorValues().get(i);
                    if (isMonitorStart && adMonitorValue != null
                            && adMonitorValue.type == 0) {
                        SwoRequstClient.get(adMonitorValue.url);
                    }
                }

                // The flag is cleared only when every request has returned without an exception;
                // after a failure it stays on and a later call may retry.
                isMonitorStart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable mAdMonitorMidTask = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0;i < mAdResValue.getAdMonitorValues().size();i++) {
                    AdMonitorValue adMonitorValue = mAdResValue
                            .getAdMonitorValues().get(i);
                    if (isMonitorMiddle && adMonitorValue != null
                            && adMonitorValue.type == 1) {
                        SwoRequstClient.get(adMonitorValue.url);
                    }
                }

                isMonitorMiddle = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable mAdMonitorSkipTask = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue
                            .getAdMonitorValues().get(i);
                    if (isMonitorMiddle && adMonitorValue != null
                            && adMonitorValue.type == 1) {
                        // Unlike the mid task, the same type-1 URLs are sent here together with
                        // the seconds elapsed since `init`.
                        SwoRequstClient.get(adMonitorValue.url, calculateShowingTime());
                    }
                }

                isMonitorMiddle = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable mAdMonitorEndTask = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue
                            .getAdMonitorValues().get(i);
                    // Only type-2 entries are requested; the flag is cleared after the loop so
                    // later COMPLETION messages send nothing.
                    if (isMonitorEnd && adMonitorValue != null
                            && adMonitorValue.type == 2) {
                        SwoRequstClient.get(adMonitorValue.url);
                    }
                }

                isMonitorEnd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onOutScreen() {
        // Leaving the screen counts as a skip, sending the shared mid/skip report if neither has
        // run yet.
        setAdMonitorSkip();
    }

    /**
     * 计算show_time
     *
     * @return show_time
     */
    private int calculateShowingTime() {
        // Integer division truncates, so 2.7 s on screen is reported as 2.
        return (int) ((System.currentTimeMillis() - mCreateTime) / 1000);
    }
}
