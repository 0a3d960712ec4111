/*
 * Shows a full-screen, non-cancelable ad dialog with a Glide-loaded image, an ad badge and an exit
 * button, and sends tracking requests at set points in its life. onCreateView closes the dialog
 * when it has no ad data, which happens after system recreation; otherwise it makes the window
 * transparent and full-screen. onViewCreated then loads the image, records the creation time,
 * queues start monitoring and plays an entry animation. Tapping the image sends skip and click
 * monitoring, opens the link, and dismisses; tapping exit sends skip and end monitoring, animates
 * out, and dismisses through a delayed Handler message.
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 台签广告
 */
public class AdTablePlaqueView extends DialogFragment implements View.OnClickListener {

    private AdResValue mAdResValue;                       // 广告资源类
    /**
     * Values other than 0 or 1 match no case in onClick, so a tap then only sends monitoring and
     * dismisses.
     */
    private int mJumpStyle;                               // 跳转方式 0:app内，1:手机游览器

    private LinearLayout mTablePlaqueContainer;           // 台签广告根视图
    private ImageView mTablePlaqueLogo;                   // 台签logo广告view
    private ImageButton mExit;

    private static final int DISMISS = 0;

    /**
     * Static pool shared by every instance: one core thread, up to five threads. Extra threads
     * start only once 128 tasks are waiting, and they end after ten idle seconds. A submission
     * beyond that is rejected by the default policy with RejectedExecutionException.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128));

    /**
     * Each flag gates one kind of list monitoring. Its task sets the flag false only after looping
     * without an exception, so later calls to the matching setter queue nothing.
     */
    private boolean isMonitorStart = true;
    private boolean isMonitorEnd = true;
    private boolean isMonitorMiddle = true;

    private Thread threadMiddle = null;
    /**
     * Milliseconds from System.currentTimeMillis, set in onViewCreated; calculateShowingTime
     * measures from it.
     */
    private long mCreateTime = 0;

    /**
     * 系统重建时使用，广告数据已不在
     */
    public AdTablePlaqueView() {
    }

    /**
     * 构造函数
     *
     * @param adResValue 广告资源数据
     */
    protected AdTablePlaqueView(AdResValue adResValue, int jumpStyle, boolean isQuiet) {
        mAdResValue = adResValue;
        mJumpStyle = jumpStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-arg constructor leaves mAdResValue null. Returning no view here means
        // onViewCreated is never called, so it needs no null check.
        if (mAdResValue == null) {
            // 重建后没有广告数据，直接关闭
            dismissAllowingStateLoss();
            return null;
        }
        // Back presses and outside taps cannot close the dialog, so only the image and exit taps
        // end it, each sending its tracking.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.view_table_plaque, container);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A transparent background plus MATCH_PARENT removes the default dialog frame and lets the
        // layout cover the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTablePlaqueContainer = (LinearLayout) view.findViewById(R.id.table_plaque_container);
        mTablePlaqueLogo = (ImageView) view.findViewById(R.id.table_plaque_logo);

        // 显示广告标识
        makeAdvertisementView(mTablePlaqueLogo);

        // 显示台签logo
        String imageUrl = mAdResValue.getImageUrl();
        RequestOptions options = new GlideRequestOptions();
        // Glide.with(getActivity()) ties the image load to the host activity's lifecycle.
        Glide.with(getActivity()).load(imageUrl).apply(options).into(mTablePlaqueLogo);

        mTablePlaqueLogo.setOnClickListener(this);

        mExit = (ImageButton) view.findViewById(R.id.exit);
        mExit.setOnClickListener(this);

        // 保存创建时间
        mCreateTime = System.currentTimeMillis();

        // 执行广告开始监控链接
        setAdMonitorStart();

        // 执行动画
        new PuffInAnimation(mTablePlaqueContainer).animate();
    }

    /**
     * 生成广告标识
     *
     * @param view 标识所附着的视图
     */
    private void makeAdvertisementView(View view) {
        BadgeView advertisementView = new BadgeView(getActivity(), view);
        advertisementView.setBackgroundResource(R.drawable.advertisement_view);
        advertisementView.setTextSize(10);
        advertisementView.setText("广告");
        advertisementView.setBadgePosition(30);
        advertisementView.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.table_plaque_logo) {//如果点击台签logo，跳到链接
            // With no link URL, a tap on the image does nothing: it sends no tracking and the
            // dialog stays open.
            if (mAdResValue != null && !TextUtils.isEmpty(mAdResValue.getLinkUrl())) {
                //开始跳转,跳转之前，点中间检测链接
                setAdMonitorSkip();
                //点击监测
                setAdClickMonitor();

                // Case 0 opens WebViewActivity with the link as extra "link_url", with request
                // code 2 on the host activity, so any result goes there. Case 1 passes the URI to
                // whichever app handles ACTION_VIEW.
                switch (mJumpStyle) {
                    case 0:
                        Intent intent = new Intent(getActivity(),
                                WebViewActivity.class);
                        intent.putExtra("link_url",
                                mAdResValue.getLinkUrl());
                        getActivity().startActivityForResult(intent, 2);
                        break;
                    case 1:
                        Uri uri = Uri.parse(mAdResValue.getLinkUrl());
                        final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(i);
                        break;
                }
                // 销毁自己
                this.dismiss();
            }
        } else if (id == R.id.exit) {//退出
            // 动画期间不再响应
            mExit.setEnabled(false);
            //开始跳转
            setAdMonitorSkip();
            //结束监测
            setAdMonitorEnd();

            // 执行动画
            PuffOutAnimation animation = new PuffOutAnimation(mTablePlaqueContainer);
            // Dismissal is posted after the animation's duration so the puff-out can finish before
            // the dialog closes. The exit button was disabled above so repeat taps cannot post
            // more messages.
            animation.animate();
            // 播放动画后销毁自己
            handler.sendEmptyMessageDelayed(DISMISS, animation.getDuration());
        }
    }

    /**
     * The Handler uses the looper of the thread that constructs the fragment. DISMISS is the only
     * message it acts on.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISMISS:
                    AdTablePlaqueView.this.dismiss();
                    break;
            }
        }
    };

    /**
     * 广告点击监测
     */
    private Runnable mAdClickMonitorTask = new Runnable() {

        @Override
        public void run() {
            // Queued only when the click monitoring URL is non-empty, as setAdClickMonitor checks.
            SwoRequstClient.get(mAdResValue.getClickMonitorUrl());
        }
    };

    /**
     * 广告成功显示后需检测的监测链接
     */
    private Runnable mAdMonitorStartTask = new Runnable() {

        @Override
        public void run() {
            try {
                // The show URL is sent on every run, whatever isMonitorStart holds. List entries
                // with type 0 are start entries, 1 skip entries and 2 end entries.
                if (!TextUtils.isEmpty(mAdResValue.getShowMonitorUrl()))
                    SwoRequstClient.get(mAdResValue.getShowMonitorUrl());

                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues()
                            .get(i);
                    // The flag only changes after the loop, so all type-0 entries go out in one
                    // run. An exception stops the loop and leaves the flag true, so a later call
                    // would retry.
                    if (isMonitorStart) {
                        if (adMonitorValue != null
                                && adMonitorValue.type == 0) {
                            SwoRequstClient.get(adMonitorValue.url);
                        }
                    }
                }
                isMonitorStart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 广告跳转监测
     */
    private Runnable mAdMonitorSkipTask = new Runnable() {

        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues().get(i);
                    if (isMonitorMiddle) {
                        if (adMonitorValue != null && adMonitorValue.type == 1) {
                            // Skip entries also carry the whole seconds shown. For example, a tap
                            // 4500 ms after creation passes 4.
                            SwoRequstClient.get(adMonitorValue.url, calculateShowingTime());
                        }
                    }
                }
                isMonitorMiddle = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 广告结束监测
     */
    private Runnable mAdMonitorEndTask = new Runnable() {

        @Override
        public void run() {
            try {
                for (int i = 0; i < mAdResValue.getAdMonitorValues().size(); i++) {
                    AdMonitorValue adMonitorValue = mAdResValue.getAdMonitorValues()
                            .get(i);
                    if (isMonitorEnd) {
                        if (adMonitorValue != null
                                && adMonitorValue.type == 2) {
                            SwoRequstClient.get(adMonitorValue.url);
                        }
                    }
                }
                isMonitorEnd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 点击监测
     */
    private void setAdClickMonitor() {
        // A null mAdResValue or an empty click URL sends nothing.
        if (mAdResValue != null
                && !TextUtils.isEmpty(mAdResValue.getClickMonitorUrl())) {
            // 执行广告监测
            mExecutor.execute(mAdClickMonitorTask);
        }
    }

    /**
     * 广告开始监测
     */
    private void setAdMonitorStart() {
        // With a null monitor list the task is not queued, so the show URL is not sent either.
        if (isMonitorStart && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {
            // 执行广告监测
            mExecutor.execute(mAdMonitorStartTask);
        }
    }

    /**
     * 广告中断放弃监测
     */
    private void setAdMonitorSkip() {
        // Runs on a fresh Thread, not the shared pool. threadMiddle only keeps a reference to the
        // latest one.
        if (isMonitorMiddle && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {
            // 执行广告监测
            threadMiddle = null;
            threadMiddle = new Thread(mAdMonitorSkipTask);
            threadMiddle.start();
        }
    }

    /**
     * 广告播放完成监测
     */
    private void setAdMonitorEnd() {
        // Reached only from the exit button; a link tap sends skip and click monitoring but no end
        // monitoring.
        if (isMonitorEnd && mAdResValue != null
                && mAdResValue.getAdMonitorValues() != null) {
            // 执行广告监测
            mExecutor.execute(mAdMonitorEndTask);
        }
    }

    private int calculateShowingTime() {
        // Long division by 1000 truncates before the int cast, so 4999 ms gives 4.
        return (int) ((System.currentTimeMillis() - mCreateTime) / 1000);
    }
}
