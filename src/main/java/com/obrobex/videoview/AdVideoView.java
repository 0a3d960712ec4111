/*
 * Plays a video advertisement in a VideoView, either from a cached .mp4 in a per-style download
 * directory or streamed from its URL, and lays badge views over it for skip, volume, the ad label
 * and loading. play() picks the source, init() builds the badges and registers this view as its
 * own player listener, and the MediaPlayer callbacks then apply volume, restore the resume
 * position and start tracking. A Handler serialises timed work: the once-a-second skip countdown,
 * the background image, and the middle and end tracking triggers. Tracking requests run on a
 * static thread pool or a dedicated thread, guarded by per-playback flags that stopPlayback()
 * re-arms. For style 30, completion, errors and the skip badge move on to the activity given to
 * setIntentActivity().
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Handles its own click, touch and MediaPlayer events, so all playback state lives in this
 * instance; the host context may implement OnCompleteListener, and each notification casts to it
 * and silently drops a ClassCastException.
 */
@SuppressLint("HandlerLeak") class AdVideoView extends VideoView
        implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnPreparedListener
        , MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    /**
     * Message codes for the one Handler switch, so all six must be distinct values.
     */
    private static final int REFRESH = 0;
    private static final long DELAY_TIME = 1000;
    private static final int SHOW_BACKGROUND = 100;
    private static final int SHOW_SKIP_VIEW = 200;
    private static final int PAUSE = 1;
    private static final int MIDDLE = 2;
    private static final int COMPLETION = 3;
    /**
     * Ids given to the skip and volume badges; onClick switches on them, so they must differ.
     */
    private static final int ID_SKIP_VIEW = 0;
    private static final int ID_QUIET_VIEW = 1;
    private static final float VOLUME_ON = 1.0f;
    private static final float VOLUME_OFF = 0.0f;
    /**
     * Written into the ad data by makeSkipView when the ad's duration is zero or negative.
     */
    private static final int DEFAULT_DURATION = 15;
    protected Class<?> toActivity;
    protected Activity mActivity;
    private BadgeView mSkipView;
    private BadgeView mVolumeView;
    private int mJumpStyle = 0;// 0 跳转WebView 1 跳转系统浏览器
    private AdResValue mAdResValue;
    private Context mContext;
    private GestureDetector mGesture;
    private SwoAdViewProgressBar mProgressBar;
    /**
     * Each flag lets its tracking event be sent once per playback: the matching task clears it
     * after its loop, and resetStatus() sets it back.
     */
    private boolean isMonitorStart = true;
    private boolean isMonitorMiddle = true;
    private boolean isMonitorEnd = true;
    private Drawable background;
    private MediaPlayer mMediaPlayer;
    /**
     * Muted by default; play() overwrites it from its argument and the volume badge toggles it.
     */
    private boolean isQuiet = true;
    /**
     * Shared by every instance: one core thread, at most five, a 128-slot queue; extra threads
     * start only once the queue is full, and the default policy rejects tasks beyond that.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128));
    /**
     * Stamped in init(); calculateShowingTime() measures from here.
     */
    private long mCreateTime = 0;
    /**
     * Written by the PAUSE message and read in onPrepared to seek back.
     */
    private int msec;//断点播放
    /**
     * Holds the thread running the middle or skip tracking task so a PAUSE message can interrupt
     * it.
     */
    private Thread threadMiddle = null;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    refreshSkipView();
                    // REFRESH re-posts itself each second, so the countdown keeps updating until
                    // removeCallbacksAndMessages clears the queue, as pause() and
                    // jump2NextActivity() do.
                    this.sendEmptyMessageDelayed(REFRESH, DELAY_TIME);
                    break;
                case SHOW_BACKGROUND:
                    AdVideoView.this.setBackgroundDrawable(background);
                    break;
                case SHOW_SKIP_VIEW:
                    mSkipView.show();
                    break;
                case PAUSE:
                    try {
                        // getCurrentPosition can throw when the player is in an unusable state;
                        // the previous saved value then stays.
                        msec = getCurrentPosition();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    if (threadMiddle != null) {
                        threadMiddle.interrupt();
                    }

                    break;
                case MIDDLE:
                    setAdMonitorMid();
                    break;
                case COMPLETION:
                    setAdMonitorEnd();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Main constructor that the shorter ones chain to; sets the placeholder color that onInfo
     * turns transparent once video rendering starts.
     */
    public AdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setBackgroundColor(getResources().getColor(R.color.ad_video_view_bg_color));
    }

    /**
     * Unlike the three-argument constructor, leaves the background color unset.
     */
    public AdVideoView(Context context, AttributeSet attrs, int defStyle, String path) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AdVideoView(Context context) {
        this(context, null);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(AdResValue adResValue) {
        mAdResValue = adResValue;
        mCreateTime = System.currentTimeMillis();
        makeBadgeView();
        if (mAdResValue != null) {
            setOnPreparedListener(this);
            setOnCompletionListener(this);
            setOnErrorListener(this);
            setOnTouchListener(this);
        }
    }

    /**
     * Does nothing until onPrepared has stored the MediaPlayer, which is why volume is first
     * applied from onPrepared.
     */
    private void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    private void scheduleMiddleMonitor(int currentPosition) {
        handler.sendEmptyMessageDelayed(MIDDLE, mAdResValue.getDuration() * 500 - currentPosition);
    }

    private void scheduleCompletion(int currentPosition) {
        // Fires after the time left in the video; e.g. a 20000 ms video at position 0 posts
        // COMPLETION after 20 s. onPrepared uses this for looping ads.
        handler.sendEmptyMessageDelayed(COMPLETION, getDuration() - currentPosition);
    }

    @Override
    public void pause() {
        // Clearing every queued message stops the countdown and any pending middle or completion
        // trigger; PAUSE is only queued, so it runs on a later pass of the looper.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(PAUSE);
        super.pause();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private void setAdClickMonitor() {
        // Click tracking goes out only when a click URL exists, on the shared pool.
        if (mAdResValue != null && !TextUtils.isEmpty(mAdResValue.getClickMonitorUrl())) {
            mExecutor.execute(mAdClickMonitorTask);
        }
    }

    private void setAdMonitorStart() {
        if (isMonitorStart && mAdResValue != null && mAdResValue.getAdMonitorValues() != null) {
            mExecutor.execute(mAdMonitorStartTask);
        }
    }

    private void setAdMonitorMid() {
        if (isMonitorMiddle && mAdResValue != null && mAdResValue.getAdMonitorValues() != null) {
            // Replacing the reference means PAUSE can interrupt only the newest middle or skip
            // thread.
            threadMiddle = null;
            threadMiddle = new Thread(mAdMonitorMidTask);
            threadMiddle.start();
        }
    }

    private void setAdMonitorSkip() {
        if (isMonitorMiddle && mAdResValue != null && mAdResValue.getAdMonitorValues() != null) {
            threadMiddle = null;
            threadMiddle = new Thread(mAdMonitorSkipTask);
            threadMiddle.start();
        }
    }

    private void setAdMonitorEnd() {
        if (isMonitorEnd && mAdResValue != null && mAdResValue.getAdMonitorValues() != null) {
            mExecutor.execute(mAdMonitorEndTask);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the size the parent offers instead of VideoView's aspect-ratio sizing, so the
        // video fills the view; an UNSPECIFIED spec yields 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Must be called before any skip, error or style 30 completion, because jump2NextActivity
     * starts toActivity from mActivity and finishes it.
     */
    public void setIntentActivity(Activity activity, Class<?> toactivity) {
        mActivity = activity;
        toActivity = toactivity;
    }

    @Override
    public int getCurrentPosition() {
        return super.getCurrentPosition();
    }

    protected int getJumpStyle() {
        return mJumpStyle;
    }

    protected void setJumpStyle(int jumpStyle) {
        this.mJumpStyle = jumpStyle;
    }

    protected Activity getMActivity() {
        return mActivity;
    }

    protected Class<?> get2Activity() {
        return toActivity;
    }

    /**
     * Skip tracking is sent first, then the handler is cleared so no countdown or later trigger
     * fires after leaving, then the next activity starts and the current one finishes.
     */
    private void jump2NextActivity() {
        setAdMonitorSkip();
        handler.removeCallbacksAndMessages(null);
        mContext.startActivity(new Intent(mActivity, toActivity));
        mActivity.finish();

    }

    /**
     * Applies isQuiet to the player and matches the volume badge icon.
     */
    private void configVolume() {
        if (isQuiet) {
            setVolume(VOLUME_OFF, VOLUME_OFF);
        } else {
            setVolume(VOLUME_ON, VOLUME_ON);
        }
        refreshQuietView();
    }

    private void makeBadgeView() {
        // Style 30 gets the preloading label and the skip countdown badge; any other style gets
        // the loading spinner wrapper. Volume and ad-label badges are built in every case.
        if (mAdResValue != null && mAdResValue.getStyle() != 30) {
            makeLoadingView();//视频加载中视图
        } else {
            makePreloadingView();//视频预加载视图
            makeSkipView();
        }
        makeVolumeView();//静音视图,默认可见
        makeAdvertisementView();//广告视图
    }

    private String calculateRemainingTime() {
        // Adds one second before the integer division; e.g. duration 15000 ms at position 3200 ms
        // gives (11800 + 1000) / 1000 = 12, wrapped in a colored font tag before the label.
        return "<font color=\"#fea467\">" + ((getDuration() - getCurrentPosition()) + DELAY_TIME) / 1000 + "</font> 跳过";
    }

    /**
     * 设置TextView的Html格式
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void refreshSkipView() {
        if (mSkipView != null) {
            // Html.fromHtml(String) is deprecated from N, so the overload with a mode flag is used
            // there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mSkipView.setText(Html.fromHtml(calculateRemainingTime()));
            } else {
                mSkipView.setText(Html.fromHtml(calculateRemainingTime(), Html.FROM_HTML_MODE_LEGACY));
            }
        }
    }

    private void refreshQuietView() {
        if (mVolumeView != null) {
            if (isQuiet) {
                mVolumeView.setBackgroundResource(R.drawable.ic_nosound);
            } else {
                mVolumeView.setBackgroundResource(R.drawable.ic_sound);
            }
        }
    }

    /**
     * 播放
     *
     * @param jumpStyle  跳转方式
     * @param isQuiet    是否静音
     */
    public boolean play(AdResValue adResValue, int jumpStyle, boolean isQuiet) {
        // Null ad data returns false without touching the view.
        if (adResValue != null) {
            File file;
            File appDir = null;
            if (adResValue.getStyle() == 30) {
                appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
            } else if (adResValue.getStyle() == 40) {
                appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
            }

            // mkdir creates only the last level, so the parent directory must already exist.
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // The cache file is named after the ad's file name; the check below rejects names
            // whose canonical path leaves the directory, such as ones with ".." segments.
            file = new File(appDir, adResValue.getFileName() + ".mp4");
            if (!isWithinDirectory(appDir, file)) {
                return false;
            }
            // Set before playback so configVolume in onPrepared sees it.
            this.isQuiet = isQuiet;
            if (file.exists()) {
                return playLocalFile(file, adResValue, jumpStyle);
            } else {
                return playOnlineFile(file, adResValue, jumpStyle);
            }
        } else {
            return false;
        }
    }

    /**
     * Compares canonical paths with a separator appended to the base, so a sibling such as
     * /data/ads2/x.mp4 does not pass for directory /data/ads; an IOException while resolving
     * counts as outside.
     */
    private static boolean isWithinDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean playFile(AdResValue adResValue, int jumpStyle) {
        if (!TextUtils.isEmpty(adResValue.getVideoUrl())) {
            init(adResValue);
            setVideoURI(Uri.parse(adResValue.getVideoUrl()));
            start();
            setJumpStyle(jumpStyle);
            mExecutor.execute(mShowBackgroundTask);
        }
        return false;
    }

    /**
     * A cached file exists, so playback starts from disk and reports success.
     */
    private boolean playLocalFile(@NonNull File file, @NonNull AdResValue adResValue, int jumpStyle) {
        init(adResValue);
        setVideoPath(file.getPath());
        start();
        setJumpStyle(jumpStyle);
        return true;
    }

    private boolean playOnlineFile(@NonNull final File file, @NonNull final AdResValue adResValue, int jumpStyle) {
        // Nothing starts when the network is weak or the ad has no video URL.
        if (!SwoAdvertisement.isWeakNetwork() && !TextUtils.isEmpty(adResValue.getVideoUrl())) {
            init(adResValue);
            if (mAdResValue.isInformationFlow()) {
                setVideoURI(Uri.parse(adResValue.getVideoUrl()));
                start();
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        File appDir = null;
                        if (mAdResValue.getStyle() == 30) {
                            appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
                        } else {
                            appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
                        }
                        if (!appDir.exists()) {
                            appDir.mkdir();
                        }
                        // Downloads under a timestamp name and renames onto the cache name only
                        // when no MD5 is given or the file matches, so an incomplete download
                        // never takes the name play() looks for.
                        File tempFile = new File(appDir, SwoAdvertisement.getCurrentTime() + ".mp4");
                        SwoRequstClient.downloadVideo(adResValue.getVideoUrl(), tempFile);
                        if (mAdResValue.getMD5().isEmpty() || MD5Util.isFileComplete(mAdResValue.getMD5(), tempFile)) {
                            tempFile.renameTo(file);
                        }
                    }
                });
            }
            setJumpStyle(jumpStyle);
            // The Glide result is stored in a field and applied through SHOW_BACKGROUND on the
            // handler.
            String imageUrl = mAdResValue.getBackgroundImageUrl();
            if (!imageUrl.isEmpty()) {
                RequestOptions options = new GlideRequestOptions();
                Glide.with(mContext).load(imageUrl).apply(options).into(new SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        background = resource;
                        handler.sendEmptyMessage(SHOW_BACKGROUND);
                    }

                });
            }
        }
        return false;
    }

    /**
     * Each task reads mAdResValue when it runs on the pool, not when it is queued.
     */
    private Runnable mAdClickMonitorTask = new Runnable() {

        @Override
        public void run() {
            SwoRequstClient.get(mAdResValue.getClickMonitorUrl());
        }
    };
    /**
     * Sends the show URL and every type 0 entry, then clears isMonitorStart; an exception is
     * printed and leaves the flag set.
     */
    private Runnable mAdMonitorStartTask = new Runnable() {

        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(mAdResValue.getShowMonitorUrl())) {
                    SwoRequstClient.get(mAdResValue.getShowMonitorUrl());
                }
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorStart && adMonitorValue != null && adMonitorValue.type == 0) {
                        SwoRequstClient.get(adMonitorValue.url);
                    }
                }
                isMonitorStart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sends every type 1 entry at the middle trigger, then clears isMonitorMiddle.
     */
    private Runnable mAdMonitorMidTask = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorMiddle && adMonitorValue != null && adMonitorValue.type == 1) {
                        SwoRequstClient.get(adMonitorValue.url);
                    }
                }
                isMonitorMiddle = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sends the same type 1 entries as the middle task but adds the seconds shown so far; since
     * both tasks clear isMonitorMiddle, the first to finish stops the other from sending again.
     */
    private Runnable mAdMonitorSkipTask = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorMiddle && adMonitorValue != null && adMonitorValue.type == 1) {
                        SwoRequstClient.get(adMonitorValue.url, calculateShowingTime());
                    }
                }
                isMonitorMiddle = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private int calculateShowingTime() {
        // Whole seconds since init(); e.g. 7400 ms elapsed gives 7.
        return (int) ((System.currentTimeMillis() - mCreateTime) / 1000);
    }

    /**
     * Sends type 2 entries, reached from onCompletion or, for looping ads, the COMPLETION message.
     */
    private Runnable mAdMonitorEndTask = new Runnable() {
        @Override
        public void run() {
            try {

                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorEnd && adMonitorValue != null && adMonitorValue.type == 2) {
                        SwoRequstClient.get(adMonitorValue.url);
                    }
                }
                isMonitorEnd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Runnable mShowBackgroundTask = new Runnable() {

        @Override
        public void run() {
            final String imageUrl = mAdResValue.getBackgroundImageUrl();
            if (!imageUrl.isEmpty()) {
                RequestOptions options = new GlideRequestOptions();
                Glide.with(mContext).load(imageUrl).apply(options).into(new SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        background = resource;
                        handler.sendEmptyMessage(SHOW_BACKGROUND);
                    }

                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ID_SKIP_VIEW:
                // A host that does not implement OnCompleteListener is skipped and the jump still
                // happens.
                try {
                    ((OnCompleteListener) mContext).onSkip(this);
                } catch (ClassCastException e) {

                }
                jump2NextActivity();
                break;
            case ID_QUIET_VIEW:
                // Toggles mute and applies it to the player and the icon.
                isQuiet = !isQuiet;
                configVolume();
                break;

            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Built once on the first touch and reused for later events.
        if (mGesture == null) {
            mGesture = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;// 返回true，onSingleTapConfirmed才会被调用
                }
            });
            mGesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {

                    // Only taps on ads with a link do anything; skip tracking with the seconds
                    // shown and click tracking go out before leaving.
                    if (mAdResValue != null && !TextUtils.isEmpty(mAdResValue.getLinkUrl())) {
                        AdVideoView.this.setAdMonitorSkip();
                        setAdClickMonitor();
                        switch (mJumpStyle) {
                            case 0: {
                                // WebView跳转
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("link_url", mAdResValue.getLinkUrl());
                                // For style 30, WebViewActivity gets the host and next activity
                                // through its static fields and is started for result with request
                                // code 2; other styles start it from the context.
                                if (mAdResValue.getStyle() == 30) {
                                    WebViewActivity.mActivity = mActivity;
                                    WebViewActivity.toActivity = AdVideoView.this.toActivity;
                                    mActivity.startActivityForResult(intent, 2);
                                } else {
                                    mContext.startActivity(intent);
                                }
                            }
                            break;

                            case 1: {
                                // 打开系统浏览器
                                Uri uri = Uri.parse(mAdResValue.getLinkUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(intent);
                            }
                            break;

                            default:
                                break;
                        }
                        // Runs after the jump-style branch whichever one fired, with the schema
                        // and link URLs.
                        UrlUtils.doStartApplicationWithPackageName(mContext, mAdResValue.getSchemaUrl(), mAdResValue.getLinkUrl());
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent paramMotionEvent) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent paramMotionEvent) {
                    return false;
                }
            });
        }
        // Every touch passes through the detector, and its result becomes the touch result.
        return mGesture.onTouchEvent(event);
    }

    @Override
    public void start() {
        super.start();

        // init() must have set mAdResValue before any start() call; style 30 starts the countdown
        // loop at once.
        if (mAdResValue.getStyle() == 30) {
            handler.sendEmptyMessage(REFRESH);
        }
    }

    @Override
    public void stopPlayback() {

        super.stopPlayback();
        // Re-arms the three tracking flags so a later playback reports them again.
        resetStatus();
    }

    private void resetStatus() {
        isMonitorStart = true;
        isMonitorEnd = true;
        isMonitorMiddle = true;
    }

    private void makePreloadingView() {
        // Not kept in a field, so nothing later updates or hides it.
        BadgeView preloadingView = new BadgeView(mContext, this);
        preloadingView.setBackgroundResource(R.drawable.skip_view);
        preloadingView.setText("WIFI-预载");
        preloadingView.setBadgePosition(1);
        preloadingView.show();
    }

    private void makeVolumeView() {
        mVolumeView = new BadgeView(mContext, this);
        mVolumeView.setId(ID_QUIET_VIEW);
        // Text size 0 leaves only the icon background that refreshQuietView swaps; styles other
        // than 30 and 40 keep the badge's default position.
        mVolumeView.setTextSize(0);
        if (mAdResValue.getStyle() == 30) {
            mVolumeView.setBadgePosition(100);
        } else if (mAdResValue.getStyle() == 40) {
            mVolumeView.setBadgePosition(1);
        }
        mVolumeView.show();
        mVolumeView.setOnClickListener(this);
    }

    private void makeSkipView() {
        if (mAdResValue.getDuration() <= 0) {
            mAdResValue.setDuration(DEFAULT_DURATION);
        }
        mSkipView = new BadgeView(mContext, this);
        mSkipView.setId(ID_SKIP_VIEW);
        // The first countdown refresh and the badge appearance are both delayed one second.
        handler.sendEmptyMessageDelayed(REFRESH, DELAY_TIME);
        handler.sendEmptyMessageDelayed(SHOW_SKIP_VIEW, DELAY_TIME);
        mSkipView.setBackgroundResource(R.drawable.skip_view);
        mSkipView.setOnClickListener(this);
    }

    private void makeAdvertisementView() {
        BadgeView advertisementView = new BadgeView(mContext, this);
        advertisementView.setBackgroundResource(R.drawable.advertisement_view);
        advertisementView.setTextSize(10);
        advertisementView.setText("广告");
        advertisementView.setBadgePosition(30);
        advertisementView.show();
    }

    private void makeLoadingView() {
        // Needs a ViewGroup parent and layout params already set; the view swaps itself for a
        // FrameLayout at the same index, then sits inside it with the progress bar centered on top
        // at the same size.
        ViewParent parent = getParent();
        FrameLayout container = new FrameLayout(mContext);
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(this);
        group.removeView(this);
        group.addView(container, index);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        container.addView(this, lp);
        mProgressBar = new SwoAdViewProgressBar(mContext);
        container.addView(mProgressBar, lp);
        group.invalidate();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Any info event hides the progress bar; rendering start also clears the placeholder
        // color.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        if (mProgressBar != null) {
        }
        try {
            ((OnCompleteListener) mContext).onError(this);
        } catch (ClassCastException e) {

        }
        File appDir;
        // Style 30 moves on to the next activity right away.
        if(mAdResValue.getStyle()==30){
            jump2NextActivity();
            appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
        }else{
            appDir = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
        }
        // Deletes this ad's cached file so the next play() fetches it again rather than reusing
        // it.
        String videoFilePath = appDir.getAbsolutePath() + File.separator + mAdResValue.getFileName() + ".mp4";
        if (isWithinDirectory(appDir, new File(videoFilePath))) {
            FileUtils.deleteFile(videoFilePath);
        }
        // Returning true marks the error handled, so VideoView shows no error dialog and does not
        // call onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // End tracking goes first, then the host is told, then style 30 moves on.
        setAdMonitorEnd();
        try {

            ((OnCompleteListener) mContext).onCompletion(this);
        } catch (ClassCastException e) {
        }
        if (mAdResValue.getStyle() == 30) {
            jump2NextActivity();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Stored for setVolume; the info listener is attached only now.
        mMediaPlayer = mp;
        setOnInfoListener(this);
        configVolume();
        // A zero saved position means a first start, which sends start tracking; otherwise
        // playback seeks to the position saved by PAUSE and start tracking is not resent.
        if (msec == 0) {
            setAdMonitorStart();
        } else {
            seekTo(msec);
        }
        // Looping ads never report completion, so the COMPLETION message at the remaining time
        // provides end tracking instead.
        if (mAdResValue.isInformationFlow()) {
            scheduleCompletion(getCurrentPosition());
            mp.setLooping(true);
        }
    }

    protected void removeCallbacksAndMessages(Object token) {
        // A null token clears every queued message, including the countdown loop.
        handler.removeCallbacksAndMessages(token);
    }

    protected void onOutScreen() {
        // Leaving the screen sends skip tracking, still subject to isMonitorMiddle.
        setAdMonitorSkip();
    }
}
