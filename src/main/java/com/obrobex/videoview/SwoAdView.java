/*
 * Hosts one ad child view that is chosen by the style code of an AdResValue, and passes play,
 * jump-target, pause, resume, hide and teardown calls to whichever child that style created. init
 * must run first: it stores the AdResValue, removes old children and builds the child. Every later
 * dispatcher switches on the same style. Styles 30 and 40 route to AdVideoView, 31 and 41 to
 * AdImageView, and 32 to AdGifView, while style 50 gets an AdTablePlaqueView only when play is
 * called. onLayout stacks any children from top to bottom at their measured sizes.
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SwoAdView extends ViewGroup {

    /**
     * Set by init and read by every dispatcher; play and setIntentActivityTask read its style
     * without a null check, so they need init to have run with a non-null value.
     */
    private AdResValue mAdResValue;

    private Context mContext;

    /**
     * Kept in fields so the handler can hand them to setIntentActivityTask after setIntentActivity
     * posts its message.
     */
    private Activity mActivity;

    private Class<?> toActivity;

    private static final int SELECT_CONTROL = 0;

    private static final int SET_INTENT_ACTIVITY = 1;

    private AdVideoView mAdVideoView;

    private AdImageView mAdImageView;

    private AdTablePlaqueView mAdTablePlaqueView;

    private AdGifView mAdGifView;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this view, so
     * messages posted from any thread run their child calls on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SELECT_CONTROL:
                    selectControl();
                    break;
                case SET_INTENT_ACTIVITY:
                    setIntentActivityTask(mActivity, toActivity);
            }
        };
    };

    public SwoAdView(Context context) {
        super(context);
    }

    public SwoAdView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public SwoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwoAdView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** 
     * @param adResValue 广告实体类
     * @Title: init 
     * @Description: 初始化方法
     * @return: void
     */
    public void init(AdResValue adResValue) {
        // The cached context is used by the child constructors and by the Activity cast in play's
        // style 50 branch.
        mContext = getContext();
        // Removing children first means a second init replaces the old ad view instead of stacking
        // a new one beneath it in onLayout.
        removeAllViews();
        this.mAdResValue = adResValue;
        selectControl();
    }

    /** 
     * @Title: selectControl 
     * @Description: 选择控件 
     * @return: void
     */
    private void selectControl() {
    	// With a null AdResValue no child is built and the group stays empty.
    	if (this.mAdResValue != null) {
    		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		int style = mAdResValue.getStyle();
    		// Only the field for the current style is assigned, and fields for other styles keep
    		// whatever an earlier init left, so the dispatchers select by style first.
    		switch (style) {
                case 30:
                case 40:
    				mAdVideoView = new AdVideoView(mContext);
    				addView(mAdVideoView, params);
    				break;
    			case 31:
                case 41:
    				mAdImageView = new AdImageView(mContext);
    				addView(mAdImageView, params);
    				break;
    			case 32:
    				mAdGifView = new AdGifView(mContext);
    				addView(mAdGifView,params);
    			// Style 50 and unknown styles add no child here; style 50 is built later in play.
    			default:
    				break;
    		}
    	}
    }
    
    /** 
     * @param activity 当前的activity
     * @param toactivity 跳转的activity
     * @Title: setIntentActivity 
     * @Description: 设置界面跳转
     * @return: void
     */
	public void setIntentActivity(Activity activity, Class<?> toactivity) {
		this.mActivity = activity;
		this.toActivity = toactivity;
		// The call is posted rather than run directly, so the child receives the jump target on
		// the handler's thread, after any messages already queued.
		handler.sendEmptyMessage(SET_INTENT_ACTIVITY);
	};

	private void setIntentActivityTask(Activity activity, Class<?> toactivity) {
		// Needs a non-null AdResValue and the child that selectControl built for this same style.
		int style = mAdResValue.getStyle();
		switch (style) {
            case 30:
            case 40:
	            mAdVideoView.setIntentActivity(activity, toactivity);
	            break;
            case 31:
            case 41:
	            mAdImageView.setIntentActivity(activity, toactivity);
	            break;
            case 32:
            	mAdGifView.setIntentActivity(activity,toactivity);
            	break;
            default:
	            break;
        }
    }

    /** 
     * @param jumpStyle 跳转方式
     * @param isQuiet 是否静音
     * @Title: play 
     * @Description: 投放广告
     * @return: boolean
     */
    public boolean play(int jumpStyle,boolean isQuiet) {
    	// Stays false for unknown styles and for styles whose child was never built.
    	boolean isSuccess = false;
		int style = mAdResValue.getStyle();
		switch (style) {
			case 30:
            case 40:
				if (mAdVideoView != null) {
					isSuccess = mAdVideoView.play(mAdResValue, jumpStyle, isQuiet);
				}
				break;
            case 31:
            case 41:
				if (mAdImageView != null) {
					isSuccess = mAdImageView.play(mAdResValue, jumpStyle, isQuiet);
				}
				break;
			case 32:
				if (mAdGifView != null) {
					isSuccess = mAdGifView.play(mAdResValue, jumpStyle, isQuiet);
				}
				break;
			case 50:
				// The cast needs this view to have been created with an Activity as its context,
				// or it throws ClassCastException. Each play call with style 50 creates a new
				// AdTablePlaqueView, and hide dismisses only the one last stored in the field.
				Activity a = (Activity) mContext;
				mAdTablePlaqueView = new AdTablePlaqueView(mAdResValue, jumpStyle, isQuiet);
				mAdTablePlaqueView.show(a.getFragmentManager(),null);
				// Reported as success once show returns, without asking the view.
				isSuccess = true;
            default:
				break;
		}
		return isSuccess;
    }
    
	/** 
	 * @Title: start 
	 * @Description: 恢复暂停
	 * @return: void
	 */
	public void start() {
		// Styles with no child, including 50, are ignored.
		if (this.mAdResValue != null) {
			switch (mAdResValue.getStyle()) {
			case 30:
			case 40:
				if (mAdVideoView != null) mAdVideoView.start();
                break;
            case 31:
			case 41:
				if (mAdImageView != null) mAdImageView.start();
				break;
			case 32:
				if (mAdGifView != null) mAdGifView.start();
				break;
            default:
				break;
			}
		}
	}
	
	/** 
	 * @Title: pause 
	 * @Description: 暂停播放
	 * @return: void
	 */
	public void pause() {
		if (this.mAdResValue != null) {
			switch (mAdResValue.getStyle()) {
			case 30:
			case 40:
				if (mAdVideoView != null) mAdVideoView.pause();
				break;
            case 31:
			case 41:
				if (mAdImageView != null) mAdImageView.pause();
				break;
			case 32:
				if (mAdGifView != null) mAdGifView.pause();
				break;
            default:
				break;
			}
		}
	}
	
	/** 
	 * @Title: isPlaying 
	 * @Description: 判断是否播放
	 * @return: boolean
	 */
	public boolean isPlaying() {
		// Only video styles report playback; every other style returns false.
		boolean flag = false;
		if (this.mAdResValue != null) {
			switch (mAdResValue.getStyle()) {
			case 30:
			case 40:
				flag = mAdVideoView.isPlaying();
				break;
            default:
				break;
			}
		}
		return flag;
	}

    // 重写父类方法
    // 相当于listview中item的排列、换行
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children stack downward from the top edge at their own measured sizes. For example,
        // heights 300 and 200 occupy 0–300 and 300–500. selectControl adds at most one child, so
        // normally it sits at the top-left.
        int count = getChildCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int measureHeight = childView.getMeasuredHeight();
            int measuredWidth = childView.getMeasuredWidth();
            childView.layout(0, totalHeight, measuredWidth, totalHeight
                    + measureHeight);
            totalHeight += measureHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this group's size from the specs, and then each child is measured with the
        // parent's specs unchanged rather than specs derived from its layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

    }
    
	/**
	 * Forwards to the child for the current style; this needs that child to exist, because there
	 * is no null check.
	 */
	public void removeCallbacksAndMessages(Object token) {
		if (this.mAdResValue != null) {
			switch (mAdResValue.getStyle()) {
			case 30:
			case 40:
				mAdVideoView.removeCallbacksAndMessages(token);
				break;
            case 31:
			case 41:
				mAdImageView.removeCallbacksAndMessages(token);
				break;
			case 32:
				mAdGifView.removeCallbacksAndMessages(token);
				break;
            default:
				break;
			}
		}
	}

	/**
	 * Only style 50 has something to dismiss, and it needs play to have created mAdTablePlaqueView
	 * first.
	 */
	public void hide() {
		if (this.mAdResValue != null) {
			switch (mAdResValue.getStyle()) {
			//插屛广告
			case 50:
				mAdTablePlaqueView.dismiss();
				break;
            default:
				break;
			}
		}
	}

	/**
	 * Only styles 40 and 41 forward; 30 and 31 share the same child classes but are not notified.
	 */
	public void onOutScreen() {
		if (this.mAdResValue != null) {
			switch (mAdResValue.getStyle()) {
			case 40:
				mAdVideoView.onOutScreen();
				break;
			case 41:
				mAdImageView.onOutScreen();
				break;
            default:
				break;
			}
		}
	}
}
