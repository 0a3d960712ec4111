/*
 * Shows an ad as a GIF loaded by Glide into this ImageView, with a countdown skip badge and an ad
 * label; for styles other than 32 it shows a progress bar that hides once the image is ready.
 * play() must run first: it stores the ad data, builds the badges and starts the load, while
 * setIntentActivity() supplies the activity to finish and the class to open next. A Handler drives
 * the timeline through message codes: a one-second countdown that re-posts itself, a delayed jump,
 * and a completion callback scheduled from onResourceReady. Tracking URLs for start, middle or
 * skip, end and click are sent off the UI thread, each behind a one-shot flag, and the jump clears
 * all pending messages before leaving.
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
 * Implements RequestListener so Glide reports load success or failure back to this view, and
 * OnClickListener for both the image and the skip badge.
 */
class AdGifView extends ImageView implements AdViewInterface,
        View.OnClickListener, RequestListener {
    // 延迟一秒
    private static final long DELAY_TIME = 1000;
    // 可以显示秒数
    private static final int DEFAULT_DURATION = 5;
    // 显示秒
    private static int mRemainingTime = DEFAULT_DURATION;

    /**
     * 监控任务线程池
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5,
            10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));

    /**
     * Handler message codes; each must differ from the others because handleMessage dispatches on
     * msg.what. The static mExecutor above is shared by all instances: with one core thread and a
     * 128-slot queue, ThreadPoolExecutor adds threads, up to five, only once the queue is full,
     * and the default abort policy rejects tasks beyond that.
     */
    private static final int REFRESH = 0;
    private static final int JUMP = 4;
    private static final int COMPLETION = 3;
    private static final int MIDDLE = 2;
    private static final int SHOW_SKIP_VIEW = 200;
    /**
     * Id given to the skip badge so onClick can tell a tap on it from a tap on the image.
     */
    private static final int ID_SKIP_VIEW = 0;

    private Context mContext;
    protected Activity mActivity;
    protected Class<?> toActivity;
    /**
     * Set by init(); most methods dereference it without a check, so play() must have run before
     * start() or any click.
     */
    private AdResValue mAdResValue;
    private BadgeView mSkipView;
    /**
     * 0 opens the link in WebViewActivity and 1 hands it to ACTION_VIEW; any other value sends the
     * click tracking but opens nothing.
     */
    private int mJumpStyle = 0;
    /**
     * One-shot guards: each monitor task clears its flag after sending, so later calls to the
     * guarded setters queue no further work. isMonitorMiddle is shared by the middle and skip
     * tasks.
     */
    private boolean isMonitorStart = true;
    private boolean isMonitorMiddle = true;
    private boolean isMonitorEnd = true;
    private SwoAdViewProgressBar mProgressBar;
    /**
     * Set by whichever of setAdMonitorMid or setAdMonitorSkip runs first and never cleared, so at
     * most one of those two threads is started per view.
     */
    private Thread threadMiddle = null;
    /**
     * Time init() ran, from which calculateShowingTime counts the whole seconds the ad was shown.
     */
    private long mCreateTime = 0L;

    protected AdGifView(Context context) {
        super(context);
        mContext = context;
    }

    protected AdGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    protected AdGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @SuppressLint("NewApi")
    protected AdGifView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * init() runs before the duration is read, so makeSkipView has already replaced a non-positive
     * duration with the default. With style 32 and duration 5, JUMP fires after 5000 ms unless the
     * countdown or a tap jumps first; whichever jump runs first clears the rest. Always returns
     * true; a load failure is reported through onLoadFailed instead.
     */
    @Override
    public boolean play(AdResValue adResValue, int jumpStyle, boolean isQuiet) {

        // 服务器返回的其他资源
        init(adResValue);

        // gif地址
        String gifUrl = adResValue.getImageUrl();

        // 加载gif图片
        RequestOptions options = new GlideRequestOptions();
        // Passing this as the listener routes the outcome to onLoadFailed or onResourceReady, and
        // the image goes into this view.
        Glide.with(mContext).load(gifUrl).apply(options).listener(this).into(this);

        // 跳转方式
        setJumpStyle(jumpStyle);

        //指定插页的时长之后执行跳转
        if (adResValue.getStyle() == 32) {
            handler.sendEmptyMessageDelayed(JUMP, adResValue.getDuration() * 1000);
        }
        return true;
    }

    /**
     * mRemainingTime keeps its value, so the next REFRESH continues the countdown from where it
     * stopped.
     */
    protected void pause() {
        // 禁止刷新时间，恢复后倒计时到时自会跳转，结束监测照常
        handler.removeMessages(REFRESH);
        handler.removeMessages(JUMP);
    }

    /**
     * Each REFRESH re-posts itself, so this pairs with pause(); a call while a countdown is
     * already running starts a second chain that decrements twice per second. Only style 32 has a
     * countdown.
     */
    protected void start() {
        // 开始刷新时间
        if (mAdResValue.getStyle() == 32) {
            handler.sendEmptyMessage(REFRESH);
        }
    }

    /**
     * Records the start time before the badges are built and registers the click listener on the
     * image itself.
     */
    private void init(AdResValue adResValue) {
        mAdResValue = adResValue;
        mCreateTime = System.currentTimeMillis();
        makeBadgeView();
        setOnClickListener(this);

    }

    /**
     * Style 32 gets the countdown skip badge and other styles get a progress bar instead; the ad
     * label is added in every case.
     */
    private void makeBadgeView() {
        if (mAdResValue != null) {
            if (mAdResValue.getStyle() == 32) {
                // 插页
                makeSkipView();
            } else {
                makeLoadingView();
            }
        } else {
            makeSkipView();
        }

        // 添加广告标识
        makeAdvertisementView();
    }

    /**
     * The default is written back into the ad data, so later reads of getDuration in play() and
     * scheduleCompletion see it. With duration 5 the counter starts at 4, and the first REFRESH,
     * sent at once, shows 5.
     */
    private void makeSkipView() {
        if (mAdResValue != null) {
            // 时长未设置时使用默认时长
            if (mAdResValue.getDuration() <= 0) {
                mAdResValue.setDuration(DEFAULT_DURATION);
            }
            mRemainingTime = mAdResValue.getDuration() - 1;
        }

        // 跳过按钮，显示剩余时间
        mSkipView = new BadgeView(mContext, this);
        mSkipView.setId(ID_SKIP_VIEW);

        // 显示刷出时间
        handler.sendEmptyMessage(REFRESH);
        // 显示蒙板
        handler.sendEmptyMessage(SHOW_SKIP_VIEW);
        // 设置蒙板背景
        mSkipView.setBackgroundResource(R.drawable.skip_view);
        // Same listener as the image; onClick tells the two apart by id.
        mSkipView.setOnClickListener(this);
    }

    private void makeAdvertisementView() {
        // Label badge attached to this view; the position value is passed to BadgeView unchanged.
        BadgeView advertisementView = new BadgeView(mContext, this);
        advertisementView.setBackgroundResource(R.drawable.advertisement_view);
        advertisementView.setTextSize(10);
        advertisementView.setText("广告");
        advertisementView.setBadgePosition(30);
        advertisementView.show();
    }

    /**
     * Needs this view already attached to a ViewGroup parent with layout params, or the cast or
     * getLayoutParams fails. Wraps the view in a new FrameLayout at the same child index, then
     * stacks the progress bar over it with the same size, centred.
     */
    private void makeLoadingView() {
        ViewParent parent = getParent();
        FrameLayout container = new FrameLayout(mContext);
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(this);
        // Removed before being added to the container because a view can have only one parent.
        group.removeView(this);
        group.addView(container, index);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                getLayoutParams().width, getLayoutParams().height);
        lp.gravity = Gravity.CENTER;
        container.addView(this, lp);
        mProgressBar = new SwoAdViewProgressBar(mContext);
        container.addView(mProgressBar, lp);
        group.invalidate();
    }

    /**
     * The font tag colours the number; the two-argument fromHtml exists only from API 24, hence
     * the version check.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void refreshSkipView() {
        // 设置定时显示当前时间
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mSkipView.setText(Html.fromHtml(calculateRemainingTime()));
        } else {
            mSkipView.setText(Html.fromHtml(calculateRemainingTime(), Html.FROM_HTML_MODE_LEGACY));  // for 24 api and more
        }
    }

    /**
     * 计算剩余时间并生成跳过按钮的显示文字
     */
    private String calculateRemainingTime() {
        // Shows the counter plus one, then decrements it. With the counter at 4, five ticks show 5
        // down to 1; the sixth finds it at -1, pins it to 0, jumps and still returns the text for
        // 1.
        String timeText = "";
        if (mRemainingTime < 0) {
            mRemainingTime = 0;
            jump2NextActivity();
        }

        timeText = "<font color=\"#fea467\">" + (mRemainingTime + 1) + "</font>" + " 跳过";
        mRemainingTime--;

        return timeText;
    }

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

    /**
     * Requires setIntentActivity first, since mActivity and toActivity are used unchecked.
     * Clearing every message before leaving stops pending REFRESH, JUMP, MIDDLE and COMPLETION
     * from firing after the activity finishes.
     */
    private void jump2NextActivity() {
        // 跳过监控
        setAdMonitorSkip();

        handler.removeCallbacksAndMessages(null);
        // 执行跳转；
        mContext.startActivity(new Intent(mActivity, toActivity));
        mActivity.finish();
    }

    public void onClick(View v) {
        // A skip tap notifies the context when it implements OnCompleteListener, ignoring the cast
        // failure otherwise, then jumps at once without the link handling below.
        if (mSkipView != null && mSkipView.getId() == v.getId()) {
            try {
                ((OnCompleteListener) mContext).onSkip(this);
            } catch (ClassCastException e) {
            }
            jump2NextActivity();
            return;
        }

        // Image taps do nothing unless the ad has a link; the skip tracking, with the seconds
        // shown, is started before the click tracking and the link.
        if (mAdResValue != null
                && !TextUtils.isEmpty(mAdResValue.getLinkUrl())) {
            // 点击停止其他链接监控
            setAdMonitorSkip();

            // 点击后发送点击监控
            setAdClickMonitor();
            switch (mJumpStyle) {
                case 0:
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("link_url", mAdResValue.getLinkUrl());
                    // For style 32, WebViewActivity receives the activity and target class through
                    // static fields and is started for a result with request code 2 from mActivity
                    // rather than from the context.
                    if (mAdResValue.getStyle() == 32) {
                        //插页返回页面跳转
                        WebViewActivity.mActivity = mActivity;
                        WebViewActivity.toActivity = toActivity;
                        mActivity.startActivityForResult(intent, 2);
                    } else {
                        mContext.startActivity(intent);
                    }
                    break;
                // Hands the parsed URI to whatever app handles ACTION_VIEW.
                case 1:
                    Uri uri = Uri.parse(mAdResValue.getLinkUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    // 显示时间
                    sendEmptyMessageDelayed(REFRESH, DELAY_TIME);

                    refreshSkipView();
                    break;

                case JUMP:
                    // 跳转页面
                    jump2NextActivity();
                    break;

                case SHOW_SKIP_VIEW:
                    // 显示蒙板
                    mSkipView.show();
                    break;

                case MIDDLE:
                    // 中插页
                    setAdMonitorMid();
                    break;

                // Sends end tracking, then tells the context, if it implements OnCompleteListener,
                // that the ad has finished; no jump happens here.
                case COMPLETION:
                    // 结束插页
                    setAdMonitorEnd();

                    try {
                        ((OnCompleteListener) mContext).onCompletion(AdGifView.this);
                    } catch (ClassCastException e) {
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reports the error to the context when it implements OnCompleteListener; returning false lets
     * Glide carry on with its own failure handling for the target.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        try {
            ((OnCompleteListener) mContext).onError(this);
        } catch (ClassCastException cls) {
        }
        return false;
    }

    /**
     * Start tracking and the completion timer are set up only after the image loads, so a failed
     * load triggers neither. Returning false lets Glide still put the image into this view.
     */
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }

        // 开始时就发送开始监控
        setAdMonitorStart();

        // 设置结束监听
        scheduleCompletion();

        return false;
    }

    /**
     * 点击后发送监控, 到新线程去执行, 不影响后面的工作
     */
    private void setAdClickMonitor() {
        // Skipped when there is no click URL; the request runs on the shared pool so the tap is
        // not blocked.
        if (mAdResValue != null
                && !TextUtils.isEmpty(mAdResValue.getClickMonitorUrl())) {

            mExecutor.execute(mAdClickMonitorTask);
        }
    }

    private Runnable mAdClickMonitorTask = new Runnable() {
        @Override
        public void run() {
            SwoRequstClient.get(mAdResValue.getClickMonitorUrl());
        }
    };

    /**
     * 播放开始
     */
    private void setAdMonitorStart() {
        if (isMonitorStart && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {

            mExecutor.execute(mAdMonitorStartTask);
        }
    }

    /**
     * Sends the show URL if present, then every type 0 monitor. The flag is cleared only after the
     * loop, so an exception leaves it set.
     */
    private Runnable mAdMonitorStartTask = new Runnable() {
        @Override
        public void run() {
            try {
                AdMonitorValue value;
                if (!TextUtils.isEmpty(mAdResValue.getShowMonitorUrl())) {
                    SwoRequstClient.get(mAdResValue.getShowMonitorUrl());
                }
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    value = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorStart && value != null
                            && value.type == 0) {
                        SwoRequstClient.get(value.url);
                    }
                }

                isMonitorStart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 用于开启线程(中间不继续播出,因此可以单线程去做,保证单次触发)
     */
    private Runnable mAdMonitorMidTask = new Runnable() {
        @Override
        public void run() {
            try {
                AdMonitorValue value;
                // Sends each type 1 monitor while the flag is still set, then clears it.
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    value = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorMiddle && value != null
                            && value.type == 1) {
                        SwoRequstClient.get(value.url);
                    }
                }

                isMonitorMiddle = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 用于跳过的线程(中间不继续播出,因此可以单线程去做,保证单次触发)
     */
    private Runnable mAdMonitorSkipTask = new Runnable() {
        @Override
        public void run() {
            try {
                AdMonitorValue value;
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    value = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorMiddle && value != null
                            && value.type == 1) {
                        // Same type 1 monitors as the middle task, but each request also carries
                        // the seconds shown so far; a skip 3700 ms after init sends 3.
                        SwoRequstClient.get(value.url, calculateShowingTime());
                    }
                }

                isMonitorMiddle = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 播放停止线程(中间不继续播出,因此可以单线程去做,保证单次触发)
     */
    private Runnable mAdMonitorEndTask = new Runnable() {
        @Override
        public void run() {
            try {
                AdMonitorValue value;

                // Type 2 monitors mark the end of showing.
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    value = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorEnd && value != null
                            && value.type == 2) {
                        SwoRequstClient.get(value.url);
                    }
                }
                isMonitorEnd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 中间页的第一个监控(单次有序监控,放在唯一线程中去做)
     */
    private void setAdMonitorMid() {
        // Uses a plain thread rather than the pool; the threadMiddle check lets only the first of
        // this and setAdMonitorSkip start one.
        if (isMonitorMiddle && threadMiddle == null && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {

            threadMiddle = null;
            threadMiddle = new Thread(mAdMonitorMidTask);
            threadMiddle.start();
        }
    }

    /**
     * 跳过
     */
    private void setAdMonitorSkip() {
        // Called on skip, before following a link and when the view leaves the screen; does
        // nothing once the middle or skip thread has started.
        if (isMonitorMiddle && threadMiddle == null && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {

            threadMiddle = null;
            threadMiddle = new Thread(mAdMonitorSkipTask);
            threadMiddle.start();
        }
    }

    /**
     * 结束播放
     */
    private void setAdMonitorEnd() {
        // Runs on the shared pool, unlike the middle and skip tasks.
        if (isMonitorEnd && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {

            mExecutor.execute(mAdMonitorEndTask);
        }
    }

    /**
     * 设置插页中间开始播出
     */
    private void scheduleMiddleMonitor() {
        // 指定插页的时长/2开始播出广告
        if (mAdResValue != null) {
            // Half the duration in milliseconds: duration 6 gives 3000 ms.
            handler.sendEmptyMessageDelayed(MIDDLE, mAdResValue.getDuration() * 500);
        }
    }

    /**
     * 设置插页结束播出
     */
    private void scheduleCompletion() {
        // 插页时长结束前一秒发出结束消息
        if (mAdResValue != null) {
            if (mAdResValue.getDuration() <= 0) {
                mAdResValue.setDuration(DEFAULT_DURATION);
            }
            // One second before the end: duration 5 gives 4000 ms, and duration 1 gives 0, so the
            // message fires at once.
            handler.sendEmptyMessageDelayed(COMPLETION, mAdResValue.getDuration() * 1000 - 1000);
        }
    }

    /**
     * A null token removes every callback and message, as jump2NextActivity does.
     */
    protected void removeCallbacksAndMessages(Object token) {
        // 清除handler中所有的消息（包括定时）
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * 计算广告显示时长(秒)
     */
    private int calculateShowingTime() {
        // Whole seconds since init(), truncated: 3700 ms gives 3.
        return (int) ((System.currentTimeMillis() - mCreateTime) / DELAY_TIME);
    }

    /**
     * Leaving the screen counts as a skip for tracking only; no jump happens.
     */
    @Override
    public void onOutScreen() {
        // 中间页
        setAdMonitorSkip();
    }


}
