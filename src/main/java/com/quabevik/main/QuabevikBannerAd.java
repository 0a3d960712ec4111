/*
 * Shows ads inside a FrameLayout for one cID, either as a rotating set of banners in a flipper or
 * as a single full-screen banner, and reports load, ready, impression and switch events to an
 * AdListener. Construction runs init, which stores the display size, sets layout params and posts
 * message -101 to mDomainHandle or starts com.xxx.c.a with it. The ad description later arrives in
 * requestXmlCallback, which calls initBannerVew and then startPreLoad. Impressions pass through
 * putLogToShowTimeHashMap, which either appends to a local log file or sends the log and collected
 * track URLs. Rotation runs in an n instance that is replaced on focus or attach and stopped on
 * detach or release.
 */
package com.quabevik.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

/**
 * Handles clicks on its own close button and overrides callbacks from D, com.xxx.c.d and
 * com.xxx.f.l, such as requestXmlCallback, onPrepared and onSetBitmapCallback.
 */
public class QuabevikBannerAd extends FrameLayout implements View.OnClickListener,
		D, com.xxx.c.d, com.xxx.f.l {

	boolean isInit = false;

	/**
	 * ADFIT1通知Handler消息码
	 */
	static final int MESSAGE_WATH_CLOSEBUTTON = 0;

	/**
	 * Base address for ad requests, shared by every instance. init treats null, empty or the
	 * literal it starts with as not set. getUrlAddress appends the encoded request parameters to
	 * it.
	 */
	protected static String URL = "[DOMAIN]";

	static final String TAG = "QuabevikBanner";

	private static final String SERVERLOGFOLDERNAME = "serverlog";

	private static final String SERVERLOGFILENAME = "log";

	private static final String SysDataFileName_DeleteResCacheLastTime = "delrescachelast";
	public static final String SysDataFolderName = "sysdata";

	public static final String LOGLISTENERFOLDER = "loglistener";

	public static final String SOLUTIONLOGNAME = "solutionlog_";

	/**
	 * 24*60*60*1000 is 86,400,000, the number of milliseconds in one day.
	 */
	private static final int DayToSeconds = 24 * 60 * 60 * 1000;

	/** 广告位宽度填充容器宽度 **/
	public static final int FILL = LayoutParams.FILL_PARENT;
	/** 广告位宽度根据自适应屏幕宽度 **/
	public static final int WRAP = LayoutParams.WRAP_CONTENT;

	/**
	 * These size codes are small identifiers, not pixel counts. setBannerSizeType maps each one to
	 * a banner height; for example 12 gives 110.
	 */
	public static final byte QUABEVIK_SIZE_480x75 = 11;
	public static final byte QUABEVIK_SIZE_720x110 = 12;
	public static final byte QUABEVIK_SIZE_1080x160 = 13;
	public static final byte QUABEVIK_SIZE_854x57 = 18;
	public static final byte QUABEVIK_SIZE_1280x85 = 19;
	public static final byte QUABEVIK_SIZE_1920x128 = 20;

	/**
	 * Mer is the type passed with a single log line from putLogToShowTimeHashMap. Nat is passed
	 * with an empty argument array from initBannerVew.
	 */
	private static final int SendLogType_Mer = 0; // 广告素材的统计
	private static final int SendLogType_Nat = 1;// 广告素材内部的展示统计和点击统计
	/**
	 * This is static, so the five-second throttle in initBannerVew applies across all instances.
	 */
	private static long readLogServerTime;

	public static int TestLogCount = 0;
	public static int TestLogSendCount = 0;
	public static int TestTrackCount = 0;

	private static Typeface mTypeface;
	/**
	 * checkSize indexes this array in step with com.xxx.e.m.c, so its entries must stay in the
	 * same order as that array.
	 */
	private static final int[] QUABEVIK_SIZEARRAY = { QUABEVIK_SIZE_480x75,
			QUABEVIK_SIZE_720x110, QUABEVIK_SIZE_1080x160, QUABEVIK_SIZE_854x57,
			QUABEVIK_SIZE_1280x85, QUABEVIK_SIZE_1920x128 };

	int mSize;
	int mWidth;
	int mHeight;
	TextView countDownView;
	ImageView mCloseButton;
	/**
	 * getVisiblilityPercents fills this rect. The viewIsPartiallyHidden helpers read whatever it
	 * last stored and do not refresh it.
	 */
	private Rect mCurrentViewRect = new Rect();
	/**
	 * putLogToShowTimeHashMap adds track URLs here. They are handed on and cleared only when a log
	 * is sent, and clear sets the list to null.
	 */
	private ArrayList tracks = new ArrayList();
	com.xxx.b.a mAdbox;
	Context mContext;
	com.xxx.c.b requestJSON;

	HashMap bannerViewHash;

	/**
	 * Holds the last result from getVisiblilityPercents. It starts at 100.
	 */
	private int percents = 100;
	Bitmap mCloseBitmap;
	int mCloseResId;

	String mCID;

	String mAdMVSpaceid;

	private boolean isSinglePV;

	boolean isFirstPutBanner = false;

	/**
	 * 第一次展示是视频或者是html5
	 */
	boolean isFirstVideoOrHtml5 = false;

	com.xxx.e.j mLog;

	/**
	 * 控制视频是否加载完毕
	 */
	boolean isReadyCallback;

	/**
	 * 视频，html5加载完毕后的回调
	 */
	com.xxx.e.a loadover;
	/**
	 * 全屏广告回调，Banner模式不需要此回调
	 */
	com.xxx.e.a fullAdCallbackBannerView;

	// Banner实际显示的高度
	int bannerDefinitionHeight = 100;
	/**
	 * The check methods and setBannerSizeType overwrite both heights while getUrlAddress builds a
	 * request.
	 */
	int screenDefinitionHeight = 960;

	boolean isfullAd = false;
	AdListener listener;
	n mViewFlipperThread;

	/**
	 * This is true only between onAttachedToWindow and onDetachedFromWindow.
	 */
	boolean isAttachedFromWindow = false;

	private AdMediaPlayerCallback mPlayerCallback = null;

	/**
	 * Set when an ad loads while the window lacks focus, so that onWindowFocusChanged can start
	 * rotation later.
	 */
	private boolean needStartThread;
	boolean preload;
	Timer mCButtonTimer;

	OnClickListener mCloseButtonOnClickListener;

	/**
	 * init posts message -101 to this handler. clear sets it to null.
	 */
	Handler mDomainHandle = new a(this);

	int bannerIndex;

	long delayTime;

	private final String COPYBANNERVIEW = "copy";

	com.xxx.f.C viewFlipper = null;

	Handler mHandler = new b(this);

	Handler mFinishHandler = new c(this);

	j bannerOnClickListener = new j(this, (byte) 0);

	private long sendLogToServerTime = 0L;

	Handler mHandlerSDKCallback = new d(this);

	private QuabevikVideoController mQuabevikVideoController = new i(this);

	private int slot;

	boolean isManualImpression;

	/**
	 * A shuffled deck of 100 zeros and ones, built once in listenerSwitch. randomOnSwitchAdIndex
	 * is its cursor and wraps back to 0.
	 */
	private ArrayList randomOnSwitchAdArrayList;

	private int randomOnSwitchAdIndex;

	boolean isCheckVideoShow = true;

	int curBannerCount = 0;

	Vector bannerIndexVercor;

	Vector defaultBannerIndexVector;

	com.xxx.b.b bannerFull;

	/**
	 * This flag lets one non-full-ad impression through in putLogToShowTimeHashMap, which sets it
	 * back to false. impression() sets it to true.
	 */
	boolean canPV;

	/**
	 * 播放缓冲时的文字
	 */
	String mLoading;

	private TextView testInfoTextView;

	/**
	 * Size -1 matches none of the size codes, so _width stays -1, the value of FILL.
	 */
	public QuabevikBannerAd(Context context, String cID) {
		this(context, cID, (byte) -1);
	}

	protected QuabevikBannerAd(Context context, String cID, byte size) {

		super(context);
		int _width = -1;//-1 == 平铺
		// Each size code maps to its nominal pixel width; for example 12 gives 720. Any other code
		// keeps -1.
		if (size == QUABEVIK_SIZE_480x75) _width = 480;
		else
		if (size == QUABEVIK_SIZE_720x110) _width = 720;
		else
		if (size == QUABEVIK_SIZE_1080x160) _width = 1080;
		else
		if (size == QUABEVIK_SIZE_854x57) _width = 854;
		else
		if (size == QUABEVIK_SIZE_1280x85) _width = 1280;
		else
		if (size == QUABEVIK_SIZE_1920x128) _width = 1920;
		
		
		// Height 0 is neither FILL nor WRAP, so mHeight stays 0 and getUrlAddress takes its
		// width-only branch.
		init(context, cID, size, _width, 0);
		
	}

	protected QuabevikBannerAd(Context context, String cID, int width) {
		super(context);
		// The width is converted to the size code whose width in com.xxx.e.m.c is nearest.
		init(context, cID, checkSize(width), width, 0);
	}

	public QuabevikBannerAd(Context context, String cID, int width, int height) {
		this(context, cID, width, height, false);
	}

	public QuabevikBannerAd(Context context, String cID, int width, int height,
			int slot) {
		// slot is assigned after init has run. clear(cID) then removes any cached layout.json for
		// this cID.
		this(context, cID, width, height, false);
		this.slot = slot;
		clear(cID);
	}

	
	public QuabevikBannerAd(Context context, String cID, int width, int height,
			int slot, boolean isManualImpression) {
		// With isManualImpression true, impressions are logged only through impression().
		this(context, cID, width, height, slot);
		this.isManualImpression = isManualImpression;
	}
	
	
	protected QuabevikBannerAd(Context context, String cID, int width,
			int height, boolean isfullAd) {
		super(context);
		this.isfullAd = isfullAd;
		init(context, cID, checkSize(width), width, height);
	}

	protected QuabevikBannerAd(Context context, String cid, int width,
			int height, boolean isfullAd, int slot) {
		super(context);
		this.isfullAd = isfullAd;
		this.slot = slot;
		// slot is set before init here, unlike the public slot constructor.
		init(context, cid, checkSize(width), width, height);
		// Removes the cached layout.json so the next request cannot reuse a stored layout.
		clear(cid);
	}

	/**
	 * 设置广告关闭按钮
	 */
	final void addCloseButton() {

		try {

			// A negative mAdbox.f means no button is added. 0 is replaced by the value
			// com.xxx.e.n.a returns for 30.
			int buttonSize = mAdbox.f;
			if (buttonSize >= 0) {
				if (buttonSize == 0)
					buttonSize = com.xxx.e.n.a(mContext, 30.0F);
				FrameLayout.LayoutParams layouparamsButton = new LayoutParams(
						buttonSize, buttonSize, Gravity.TOP
								| Gravity.RIGHT);
				// The button fades in from transparent to opaque over 1000 ms.
				AlphaAnimation anima = new AlphaAnimation(0, 1);
				anima.setDuration(1000);
				mCloseButton = new ImageView(mContext);
				mCloseButton.setAnimation(anima);
				mCloseButton.setOnClickListener(this);

				// The image comes from the first source available: a set bitmap, then a set
				// resource id, then the close_black.png asset. Each setCloseButton call clears the
				// other source.
				try {
					if (mCloseBitmap != null)
						mCloseButton.setImageBitmap(mCloseBitmap);
					else if (mCloseResId != 0) {
						mCloseButton.setImageResource(mCloseResId);
					} else {

						mCloseButton.setImageBitmap(BitmapFactory
								.decodeStream(mContext.getAssets().open(
										"close_black.png")));
					}
					// getAdBox().d() equal to 1 adds 10 px margins. initBannerVew treats any
					// non-zero d() as the full-ad layout.
					if (getAdBox().d() == 1) {
						layouparamsButton.topMargin = 10;
						layouparamsButton.rightMargin = 10;
					}
					this.addView(mCloseButton, layouparamsButton);
					// Moves the countdown text left so that it sits beside the button instead of
					// under it.
					if (countDownView != null) {
						LayoutParams lp = (LayoutParams) countDownView
								.getLayoutParams();
						lp.rightMargin = com.xxx.e.n.a(mContext, 40.0F);
					}
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Compares the stored width with the stored height to tell portrait from landscape, then
	 * returns 1, 4 or 6. For example, a portrait width of 720 gives screenDefinitionHeight 1280
	 * and returns 4. A landscape width of 1920 gives 1080 and returns 6.
	 */
	private int chechScreenSizeType() {
		int sizeType = 0;
		if (com.xxx.e.m.a < com.xxx.e.m.b) {
			if (com.xxx.e.m.a >= 1080) {
				screenDefinitionHeight = 1920;
				sizeType = 6;
			} else if (com.xxx.e.m.a >= 720) {
				screenDefinitionHeight = 1280;
				sizeType = 4;
			} else {
				screenDefinitionHeight = 854;
				sizeType = 1;
			}
		} else {
			if (com.xxx.e.m.a >= 1920) {
				screenDefinitionHeight = 1080;
				sizeType = 6;
			} else if (com.xxx.e.m.a >= 1280) {
				screenDefinitionHeight = 720;
				sizeType = 4;
			} else {
				screenDefinitionHeight = 480;
				sizeType = 1;
			}
		}
		return sizeType;
	}

	/**
	 * Uses the same thresholds as chechScreenSizeType but returns size codes. For example, a
	 * landscape width of 1280 returns 19 and sets bannerDefinitionHeight to 85. A portrait width
	 * of 600 returns 11 with height 75.
	 */
	private int checkBannerSizeType() {
		int sizeType = 0;
		if (com.xxx.e.m.a < com.xxx.e.m.b) {
			if (com.xxx.e.m.a >= 1080) {
				bannerDefinitionHeight = 160;
				sizeType = QUABEVIK_SIZE_1080x160;
			} else if (com.xxx.e.m.a >= 720) {
				bannerDefinitionHeight = 110;
				sizeType = QUABEVIK_SIZE_720x110;
			} else {
				bannerDefinitionHeight = 75;
				sizeType = QUABEVIK_SIZE_480x75;
			}
		} else {
			if (com.xxx.e.m.a >= 1920) {
				bannerDefinitionHeight = 128;
				sizeType = QUABEVIK_SIZE_1920x128;
			} else if (com.xxx.e.m.a >= 1280) {
				bannerDefinitionHeight = 85;
				sizeType = QUABEVIK_SIZE_1280x85;
			} else {
				bannerDefinitionHeight = 57;
				sizeType = QUABEVIK_SIZE_854x57;
			}
		}
		return sizeType;
	}

	/**
	 * Returns true only when the file exists and its length equals fileLength. A recorded length
	 * of 0, the preference default, matches only an existing empty file.
	 */
	private boolean checkFileLength(String url, String folderPath,
			String fileName, long fileLength) {
		File f = new File(folderPath, fileName);
		boolean isEquals = false;
		if (f.exists()) {
			if (fileLength == f.length()) {
				isEquals = true;
			}
		}
		return isEquals;
	}

	/**
	 * Starts with 480x75 and its distance from 480, then keeps any entry that is strictly closer.
	 * Ties keep the earlier candidate. For example, with width 700, an entry 20 away beats 480,
	 * which is 220 away, and that entry's code is returned.
	 */
	private int checkSize(int width) {
		int sizeType = QUABEVIK_SIZE_480x75;
		int minSpan = Math.abs(width - 480);
		for (int i = 0; i < com.xxx.e.m.c.length; i++) {
			int span = Math.abs(width - com.xxx.e.m.c[i]);
			if (span < minSpan) {
				minSpan = span;
				sizeType = QUABEVIK_SIZEARRAY[i];
			}
		}
		return sizeType;
	}

	/**
	 * Frees the view's state in order: it stops a playing video first, then empties the flipper,
	 * then drops references. One catch covers the whole block, so an exception at any step skips
	 * the later resets.
	 */
	private synchronized void clear() {
		try {
			if (tracks != null) {
				tracks.clear();
				tracks = null;
			}
			if (bannerViewHash != null) {
				bannerViewHash.clear();
			}
			bannerViewHash = null;
			if (bannerIndexVercor != null) {
				bannerIndexVercor.clear();
				bannerIndexVercor = null;
			}

			if (defaultBannerIndexVector != null) {
				defaultBannerIndexVector.clear();
				defaultBannerIndexVector = null;
			}

			if (viewFlipper != null) {
				com.xxx.f.a currentView = (com.xxx.f.a) viewFlipper
						.getCurrentView();
				// When currentView.d is true, child 0 is treated as the movie view and stopped
				// before removeAllViews detaches it.
				if (currentView != null && currentView.d) {
					com.xxx.f.u_2 movieView = (com.xxx.f.u_2) currentView
							.getChildAt(0);
					movieView.a();
					movieView.setVisibility(View.GONE);
				}
			}

			if (viewFlipper != null) {
				viewFlipper.removeAllViews();
				viewFlipper = null;
			}
			requestJSON = null;
			mCloseButton = null;
			mLog = null;
			bannerFull = null;

			// mAdbox.k() must run before the field is set to null. If mAdbox is already null, the
			// catch skips the remaining resets.
			mAdbox.k();
			mAdbox = null;
			loadover = null;

			mDomainHandle = null;
			if (mCButtonTimer != null) {
				mCButtonTimer.cancel();
			}
			mCButtonTimer = null;

			listener = null;
		} catch (Exception e) {

		}

		System.gc();
	}

	/**
	 * Deletes the cached layout.json only when com.xxx.e.n.b(mContext) is true and com.xxx.e.l
	 * reports that the file exists. Failures are ignored.
	 */
	private void clear(String cId) {
		try {
			if (com.xxx.e.n.b(mContext)
					&& com.xxx.e.l.a().b(cId, "layout.json")) {
				new File(com.xxx.e.l.a().c(), cId + File.separator
						+ "layout.json").delete();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the device parameters sent with impression logs. _imei and _androidid are added only
	 * when non-empty, each passed through com.xxx.e.n.e. Both ud and _mac hold
	 * com.xxx.e.n.e(mContext).
	 */
	private HashMap getPostPara() {
		HashMap para = new HashMap();

		para.put("ud", com.xxx.e.n.e(mContext));
		para.put("_x", "0");
		para.put("_y", "0");
		para.put("_w", mWidth + "");
		para.put("_h", mHeight + "");
		para.put("_k", com.xxx.e.n.c(mContext));
		para.put("_jr", com.xxx.e.n.a(mContext) + "");
		para.put("_gys", com.xxx.e.n.d(mContext));
		para.put("_cs", Build.MANUFACTURER);
		para.put("_jx", Build.MODEL);
		para.put("_pt", "Android_" + Build.VERSION.RELEASE);
		String imei = com.xxx.e.n.f(mContext);
		if (!TextUtils.isEmpty(imei))
			para.put("_imei", com.xxx.e.n.e(imei));
		String androidid = com.xxx.e.n.g(mContext);
		if (!TextUtils.isEmpty(androidid))
			para.put("_androidid", com.xxx.e.n.e(androidid));
		para.put("_mac", com.xxx.e.n.e(mContext));
		para.put("_os", "0");

		return para;
	}

	public static Typeface getTypeFace() {
		return mTypeface;
	}

	/**
	 * A positive _height sends explicit w and h values. For full ads the values are swapped so the
	 * width is the smaller one; for example 1280x720 becomes w=720, h=1280. Otherwise WRAP (-2)
	 * sends the chechScreenSizeType result, FILL (-1) sends a size code, and any other width is
	 * sent unchanged.
	 */
	final String getUrlAddress(String cId, int width, int _width, int _height) {
		String urlString = "";
		try {
			urlString = URL;
			HashMap para = com.xxx.a.a.a(mContext);
			para.put("c", cId);
			int adSize = 0;
			if (_height > 0) {
				if (isfullAd) { // 竖变横，横变竖
					if (_width > _height) {
						int temp = _width;
						_width = _height;
						_height = temp;
					}
				}
				para.put("w", _width + "");
				para.put("h", _height + "");
			} else {
				switch (width) {
				case WRAP:
					adSize = chechScreenSizeType();
					para.put("w", adSize + "");
					break;
				case FILL:
					adSize = checkBannerSizeType();
					para.put("w", adSize + "");
					break;
				default:
					setBannerSizeType(width);
					para.put("w", width + "");
					break;
				}
			}

			// The slot parameter is sent only for values of 1000 or more.
			if (slot >= 1000) {
				para.put("slot", String.valueOf(slot));
			}
			urlString += com.xxx.a.a.a(
					para).toString();
			if (mLog != null)
				mLog.a("getUrlAdress="
						+ urlString);
		} catch (Exception e) {

			// An exception after URL is copied returns the bare base address without parameters.
			e.printStackTrace();
		}
		return urlString;
	}

	/**
	 * Multiplies the vertical and horizontal visible percentages. For example, a view 100 tall and
	 * 400 wide, with 50 rows and all columns visible, gives 50 and 100, so 50*100/100 = 50. When
	 * one percentage is 0 and the other is positive, the 0 is treated as 100.
	 */
	final int getVisiblilityPercents() {
		if (!getGlobalVisibleRect(mCurrentViewRect)) {
			return 0;
		}
		if (mCurrentViewRect.left != 0 || mCurrentViewRect.top != 0) {
			final int height = getHeight();
			final int width = getWidth();

			int percentsVertical = ((mCurrentViewRect.bottom - mCurrentViewRect.top) * 100)
					/ height;
			int percentsHorizontal = ((mCurrentViewRect.right - mCurrentViewRect.left) * 100)
					/ width;

			if (percentsVertical > 0 && percentsHorizontal == 0) {
				percentsHorizontal = 100;
			}

			if (percentsVertical == 0 && percentsHorizontal > 0) {
				percentsVertical = 100;
			}

			percents = (percentsVertical * percentsHorizontal) / 100;
		}
		// A visible rect whose top-left corner is at (0,0) always yields 0.
		if (mCurrentViewRect.left == 0 && mCurrentViewRect.top == 0) {
			percents = 0;
		}

		return percents;
	}

	/**
	 * Sets up shared state that all later steps read. The display size is written to static
	 * fields, so every instance sees the most recent measurement.
	 */
	private void init(Context context, String cID, int size, int width,
			int height) {
		mContext = context;
		if (mContext instanceof Activity) {

			((Activity) mContext).getWindow().setFormat(
					PixelFormat.TRANSLUCENT);
		}
		mLog = new com.xxx.e.j(mContext.getApplicationContext(),
				QuabevikBannerAd.class.getName(), cID);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		com.xxx.e.m.a = dm.widthPixels;
		com.xxx.e.m.b = dm.heightPixels; 

		// The layout params receive the raw width and height, including FILL or WRAP, before these
		// are resolved to pixels.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		setLayoutParams(params);
		
		if (width == FILL || width == WRAP) {
			width = com.xxx.e.m.a;
		}
		// A FILL height becomes the display height and a WRAP height becomes 0, which
		// getUrlAddress treats as width-only.
		if (height == FILL) height = com.xxx.e.m.b; else 
		if (height == WRAP) height = 0;
			
		setBackgroundColor(Color.TRANSPARENT);
		this.mCID = cID;
		this.mSize = size;

		com.xxx.e.l.a(mContext.getApplicationContext());
		mWidth = width;
		mHeight = height;
		// When URL is not set and com.xxx.c.a.a is non-empty, com.xxx.c.a is started with
		// mDomainHandle. Otherwise message -101 is posted directly.
		if (URL == null || URL.length() == 0 || "[DOMAIN]".equals(URL)) {
			if (com.xxx.c.a.a != null && com.xxx.c.a.a.length() > 0) {
				new com.xxx.c.a(mDomainHandle);
			} else {
				Message msg = new Message();
				msg.what = -101;
				mDomainHandle.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = -101;
			mDomainHandle.sendMessage(msg);
		}
	}

	/**
	 * Calls resetRealSize first, so items are already scaled when views are built from them. After
	 * the layout branch, the log-sending step runs on every call.
	 */
	final void initBannerVew(com.xxx.b.a adbox) {
		resetRealSize(adbox);
		if (adbox.d() == 0) {

			boolean requestXmlError = false;
			Iterator grupIter = adbox.g().iterator();
			com.xxx.b.i bannerGroup = null;

			// Stops at the first group whose f() is true. If no group reports true, the load fails
			// with code 401.
			while (grupIter.hasNext()) {
				bannerGroup = (com.xxx.b.i) grupIter.next();
				requestXmlError = bannerGroup.f();
				if (requestXmlError) {
					break;
				}
			}
			if (mLog != null) {
				mLog.a("requestXmlCallback:" + requestXmlError);
			}
			if (requestXmlError) {

				viewFlipper = new com.xxx.f.C(getContext());

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adbox
						.u(), adbox.v());
				viewFlipper.setLayoutParams(lp);

				addView(viewFlipper);

				initCloseButton(adbox);

				try {
					if (mLog != null) {
						mLog.a("onReceiveAd");
					}
					if (listener != null) {
						listener.onReceiveAd(this);
					}

				} catch (Exception e1) {

				}

				// Rotation starts only when the window has focus. Otherwise it is deferred to
				// onWindowFocusChanged.
				if (hasWindowFocus()) {
					startThread(adbox);
				} else
					needStartThread = true;
			} else {
				if (mLog != null) {
					mLog.a("onReceiveFailed 1");
				}

				if (listener != null)
					listener.onReceiveFailed(this, 401);
			}
		} else {
			try {
				Vector vector = adbox.l();
				int capacity = vector.size();
				// Picks a random key from adbox.l(). An empty vector makes nextInt throw, and the
				// catch below logs the message.
				int randomInt = new Random(System.currentTimeMillis())
						.nextInt(capacity);

				int indexKey = (Integer) vector.get(Math.abs(randomInt));

				// g(0).h(0) is the fallback used when no banner in m() has i() equal to the key.
				bannerFull = adbox.g(0).h(0);

				for (int i = 0; i < adbox.m().size(); i++) {
					com.xxx.b.b banner = (com.xxx.b.b) adbox.m().get(i);
					if (banner.i() == indexKey) {
						bannerFull = banner;
						break;
					}
				}
				if (bannerFull.h() > 0) {
					adbox.f(bannerFull.h());
				}

				bannerFull.j = mLoading;
				com.xxx.f.a customBannerView = new com.xxx.f.a(mContext,
						bannerFull, mCID, new f(this,
								adbox));

				if (fullAdCallbackBannerView != null) {
					fullAdCallbackBannerView.a(customBannerView);
				}
				customBannerView.a(this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adbox
						.u(), adbox.v());
				customBannerView.setLayoutParams(lp);

				addView(customBannerView);

				initCloseButton(adbox);

				// The countdown text is added only when the view's d flag is false and the
				// banner's i field is 1. It sits 40 to the left of a close button, or 10 from the
				// edge when there is none.
				if (!customBannerView.d
						&& bannerFull.i == 1) {
					countDownView = new TextView(mContext);
					countDownView.setTextColor(bannerFull.o());
					FrameLayout.LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
					if (mCloseButton != null) {
						params.rightMargin = com.xxx.e.n.a(mContext, 40.0F);
					} else
						params.rightMargin = com.xxx.e.n.a(mContext, 10.0F);
					params.topMargin = com.xxx.e.n.a(mContext, 10.0F);
					this.addView(countDownView, params);
				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

		}

		// Runs at most once every 5 seconds across all instances. The sends happen only when
		// com.xxx.e.n.a(mContext) is non-zero, the same condition putLogToShowTimeHashMap uses to
		// send rather than store logs.
		if (System.currentTimeMillis() - readLogServerTime > 5 * 1000) {
			if (com.xxx.e.n.a(mContext) != 0) {
				new m(this, SendLogType_Nat)
						.execute(new String[0]);
				com.xxx.e.k.a();
				new l(this, (byte) 0).execute(new String[0]);
			}
			readLogServerTime = System.currentTimeMillis();
		}
	}

	/**
	 * adbox.e equal to 0 adds the button at once. A positive value adds it after that many seconds
	 * through a Timer running task k. Negative values add nothing. A pending timer is cancelled
	 * first, so only one is ever scheduled.
	 */
	private void initCloseButton(com.xxx.b.a adbox) {
		if (adbox.e == 0)
			addCloseButton();
		else if (adbox.e > 0) {
			if (mCButtonTimer != null) {
				mCButtonTimer.cancel();
				mCButtonTimer = null;
			}
			mCButtonTimer = new Timer();
			mCButtonTimer.schedule(new k(this, (byte) 0),
					adbox.e * 1000);
		}
	}
	
	/**
	 * The typeface is held in a static field, so it applies to every instance.
	 */
	public static void initTypeFace(Typeface f) {
		mTypeface = f;
	}

	/**
	 * Returns true when the screen is off, or when the top running task belongs to a different
	 * package than mContext.
	 */
	final boolean isApplicationBroughtToBackground() {
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn())
			return true;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reports a switch to the listener when currentAd is present and mAdbox.a() is non-zero. An
	 * exception anywhere is logged and no callback is made.
	 */
	final void listenerSwitch(com.xxx.b.b currentAd, com.xxx.b.b nextAd) {
		try {

			boolean switchAd = false;
			if (currentAd != null) {
				if (mAdbox.a() != 0) {
					int sac = mAdbox.a();
					try {
						if (sac < 100) {
							if (randomOnSwitchAdArrayList == null) {
								randomOnSwitchAdArrayList = new ArrayList();

								// For sac below 100, puts sac ones and 100-sac zeros into the deck
								// and shuffles them by drawing random positions. For example, sac
								// 30 gives 30 ones among 100 entries. The drawn value is only
								// logged.
								ArrayList temp = new ArrayList();
								for (int j = 0; j < 100; j++) {
									if (j < mAdbox.a()) {
										temp.add(1);
									} else {
										temp.add(0);
									}
								}
								Random random = new Random(System
										.currentTimeMillis());
								while (temp.size() > 0) {
									int index = random.nextInt(temp.size());
									int _switchAd = (Integer) temp.remove(index);

									com.xxx.e.n.a("index="
											+ index + ",switchAd=" + _switchAd);
									randomOnSwitchAdArrayList.add(_switchAd);
								}
							}

							if (randomOnSwitchAdIndex >= randomOnSwitchAdArrayList
									.size())
								randomOnSwitchAdIndex = 0;
							int _switchAd = (Integer) randomOnSwitchAdArrayList
									.get(randomOnSwitchAdIndex++);

							com.xxx.e.n.a("listenerSwitch randomOnSwitchAdIndex="
									+ randomOnSwitchAdIndex + ",switchAd="
									+ _switchAd);
						}
					} catch (Exception e) {

					}
					// any non-zero switch rate reports the switch
					switchAd = true;
				}

				if (switchAd) {
					// The type of nextAd, when present, decides the case over the type of
					// currentAd.
					int adType = currentAd.e().b();
					if (nextAd != null)
						adType = nextAd.e().b();

					// type 1 is video, no switch callback
					if (adType != 1) {
						if (listener != null) {
							if (mLog != null) {
								mLog.a("onSwitchAd()");
							}
							listener.onSwitchAd(this);
						}
					}
				}
			}
		} catch (Exception e) {

			com.xxx.e.n.a("onTurnAd error=" + e.getMessage());
		}

	}

	/**
	 * Does nothing for a null or empty url. There is no catch here, so a failed startActivity
	 * reaches the caller.
	 */
	public static void openMediaplayer(Context context, String cid,
			String url, String fileName, int lockrotate){
		if (url != null && url.length() > 0) {
			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putString("cID", cid);
			bundle.putString("url", url);
			bundle.putString("fileName", fileName);
			bundle.putInt("lockrotate", lockrotate);
			intent.putExtras(bundle);
			intent.setClass(context, QuabevikMediaPlayer.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 * A missing url or any failure to start the browser is ignored.
	 */
	public static void openWebView(Context context, String url) {
		try {
			if (url != null && url.length() > 0) {
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putString("URLADDRESS", url);
				intent.putExtras(bundle);
				intent.setClass(context, QuabevikBrowser.class);
				context.startActivity(intent);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Rescales item positions and sizes from each banner's design size (banner.c by banner.d) to
	 * the box size from adbox.u() and adbox.v(). This is skipped for non-positive sizes and when
	 * adbox.d() is 1.
	 */
	private void resetRealSize(com.xxx.b.a adbox) {
		int width = adbox.u();
		int height = adbox.v();
		if (width > 0 && height > 0 && adbox.d() != 1) {
			Iterator grupIter = adbox.g().iterator();
			com.xxx.b.i bannerGroup = null;
			while (grupIter.hasNext()) {
				bannerGroup = (com.xxx.b.i) grupIter.next();
				ArrayList bannerList = bannerGroup.d();
				com.xxx.b.b banner = null;
				Iterator bannerIter = bannerList.iterator();
				while (bannerIter.hasNext()) {
					banner = (com.xxx.b.b) bannerIter.next();

					ArrayList itemList = banner.m();

					int grpWidth = banner.c;
					int grpHeight = banner.d;
					if (grpWidth > 0 && grpHeight > 0) {

						// place type 1: scale by width and center vertically
						if (adbox.c == 1) {
							// For example, a 480x75 design at width 720 gets height 75*720/480 =
							// 112 after integer division. An item at x=100 moves to 150, and its
							// height keeps its own aspect ratio.
							height = grpHeight * width / grpWidth;
							for (int i = 0; i < itemList.size(); i++) {
								com.xxx.b.c item = (com.xxx.b.c) itemList
										.get(i);
								int itemX = item.s() * width / grpWidth;
								item.k(itemX);
								int itemY = item.t() * height / grpHeight;
								item.l(itemY);
								int tempWidth = item.u();
								int itemWidth = tempWidth * width / grpWidth;
								int itemHeight = item.v() * itemWidth
										/ tempWidth;
								item.m(itemWidth);
								item.n(itemHeight);
							}

							// maxBottom uses the rescaled values. For example, with height 112 and
							// the lowest item edge at 100, every item moves down (112-100)/2 = 6.
							int maxBottom = 0;
							for (int i = 0; i < itemList.size(); i++) {
								com.xxx.b.c item = (com.xxx.b.c) itemList
										.get(i);
								int itemheight = item.t() + item.v();
								if (itemheight > maxBottom) {
									maxBottom = itemheight;
								}
							}

							for (int i = 0; i < itemList.size(); i++) {
								com.xxx.b.c item = (com.xxx.b.c) itemList
										.get(i);
								item.l(item.t()
										+ (height - maxBottom) / 2);
							}
						} else {

							// Each axis is scaled independently here, so items stretch to the box
							// proportions.
							for (int i = 0; i < itemList.size(); i++) {
								com.xxx.b.c item = (com.xxx.b.c) itemList
										.get(i);
								int itemX = item.s() * width / grpWidth;
								item.k(itemX);
								int itemY = item.t() * height / grpHeight;
								item.l(itemY);
								int itemWidth = item.u() * width / grpWidth;
								int itemHeight = item.v() * height / grpHeight;
								item.m(itemWidth);
								item.n(itemHeight);

							}
						}
					}
				}

			}
		}
	}

	/**
	 * getUrlAddress passes the raw width here. Only a value equal to one of the six codes changes
	 * bannerDefinitionHeight; any other value leaves it unchanged.
	 */
	private void setBannerSizeType(int sizeType) {
		switch (sizeType) {
		case QUABEVIK_SIZE_480x75:
			bannerDefinitionHeight = 75;
			break;
		case QUABEVIK_SIZE_720x110:
			bannerDefinitionHeight = 110;
			break;
		case QUABEVIK_SIZE_1080x160:
			bannerDefinitionHeight = 160;
			break;
		case QUABEVIK_SIZE_854x57:
			bannerDefinitionHeight = 57;
			break;
		case QUABEVIK_SIZE_1280x85:
			bannerDefinitionHeight = 85;
			break;
		case QUABEVIK_SIZE_1920x128:
			bannerDefinitionHeight = 128;
			break;
		default:
			break;
		}
	}

	private void setTestInfo(com.xxx.b.a adbox) {

	
	}

	private void setTestInfoTextViewStr(String text) {

		// getTestInfoTextView creates the view on first use, so this never sees a null view.
		getTestInfoTextView().setText(text);
	}

	/**
	 * Blocks the calling thread. An interruption is swallowed and ends the wait early.
	 */
	final void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {

		}
	}

	final void solutionLog(com.xxx.b.i bannerGroup) {

		// Passes the group's g, e and f fields, joined with semicolons, under the name
		// solutionlog_ plus the group's c(), keyed by mCID.
		com.xxx.e.l.a().b(
				mCID,
				SOLUTIONLOGNAME + bannerGroup.c(),
				bannerGroup.g + ";" + bannerGroup.e + ";"
						+ bannerGroup.f);

	}

	private boolean viewIsPartiallyHiddenBottom(int parentBottom) {
		// These helpers read mCurrentViewRect as getVisiblilityPercents last left it.
		return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < parentBottom;
	}

	private boolean viewIsPartiallyHiddenLeft() {
		return mCurrentViewRect.left > 0;
	}

	private boolean viewIsPartiallyHiddenRight(int parentRight) {
		return mCurrentViewRect.right > 0 && mCurrentViewRect.right < parentRight;
	}

	private boolean viewIsPartiallyHiddenTop() {
		return mCurrentViewRect.top > 0;
	}

	protected void setADID_MV(String adID){
		mAdMVSpaceid = adID;
		
	}
	
	public String getCid(){
		return mCID;
	}

	protected void putLogToShowTimeHashMap(com.xxx.b.b bannerView) {
		// Delegates with isScrolling set to false.
		putLogToShowTimeHashMap(bannerView, false);
	}

	/**
	 * A non-full ad logs only when canPV is true, then clears the flag and calls onAdsImpressed. A
	 * full ad logs on every call. The log line is mCID, the creative value e().c() and the banner
	 * id i(), joined with commas.
	 */
	protected void putLogToShowTimeHashMap(com.xxx.b.b bannerView, boolean isScrolling) {

		if (bannerView != null || isShown()) {
			if (!isfullAd) {
				if (!canPV) {
					return;
				}
				canPV = false;
				if (listener != null) {
					listener.onAdsImpressed();
				}
			}
			String showlog = mCID + "," + bannerView.e().c() + ","
					+ bannerView.i();
			// The b() array of track URLs is used when non-empty. Otherwise the single a() string
			// is used.
			if (bannerView.b() != null && bannerView.b().length > 0) {
				for (String str : bannerView.b()) {
					tracks.add(str);
				}
			} else if (bannerView.a() != null
					&& bannerView.a().length() > 0) {
				tracks.add(bannerView.a());
			}

			// When com.xxx.e.n.a(mContext) is 0, the line ending in ",1" is appended to
			// serverlog/log and tracks keep accumulating. Otherwise it is sent with the device
			// parameters, and all pending tracks are handed to com.xxx.e.i and cleared.
			if (com.xxx.e.n
					.a(mContext) == 0) {
				com.xxx.e.l.a()
						.a(SERVERLOGFOLDERNAME, SERVERLOGFILENAME,
								showlog + "," + 1 + "\n");
			} else {
				String temp = showlog
						+ ","
						+ 1
						+ ","
						+ com.xxx.a.a.a(
								getPostPara()) + "\n";
				new m(this, SendLogType_Mer)
						.execute(new String[] { temp });

				com.xxx.e.i
						.a().a(tracks);
				tracks.clear();
			}
		}

	}

	@Override
	public void onLoadFail(){
		if (mPlayerCallback != null) {
			mPlayerCallback.onLoadFail();
		}
	}
	
	@Override
	public void onPrepared(){
		if (mPlayerCallback != null) {
			mPlayerCallback.onPrepared();
		}
	}
	
	@Override
	public void onCompletion(){
		if (mPlayerCallback != null) {
			mPlayerCallback.onCompletion();
		}
	}

	@Override
	public void onSetBitmapCallback(Bitmap bitmap) {
		// isReadyCallback is shared with startPreLoad, so onReadyAd fires at most once per view.
		if (listener != null && !isReadyCallback) {
			isReadyCallback = true;
			listener.onReadyAd(this);
		} else
			isReadyCallback = true;
	}

	/**
	 * Works only with a flipper and manual impressions enabled. It grants one impression through
	 * canPV and logs the flipper's current banner. Any failure is ignored.
	 */
	public void impression(){
		try {
			if (viewFlipper != null && isManualImpression)
			{
				com.xxx.b.b currentView = ((com.xxx.f.a) viewFlipper.getCurrentView()).a();
				canPV = true;
				putLogToShowTimeHashMap(currentView);
			}
		} catch (Exception e) {
			
		}
	}

	public void setVideoLoading(String cache){
		mLoading = cache;
	}

	/**
	 * With isSinglePV set, attaching never logs again. An exception while logging returns early,
	 * before rotation starts.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		isAttachedFromWindow = true;
		
		try {
			if (isSinglePV)
				isFirstPutBanner = false;
			if (isFirstPutBanner) {
				com.xxx.b.b currentBanner = ((com.xxx.f.a) viewFlipper
						.getCurrentView()).a();
				putLogToShowTimeHashMap(currentBanner);
			}
			
		} catch (Exception e) {
			return;
		}

		try {
			
			// A non-full ad stops the previous rotation and creates a new n. A full ad with a
			// countdown starts a thread running g instead.
			if (!isfullAd) {
				if (mViewFlipperThread != null) {

					mViewFlipperThread.a();
				}

				mViewFlipperThread = new n(
						this, mAdbox);
			} else if (countDownView != null) {
				new Thread(new g(this)).start();
			}
		} catch (Exception e1) {

			try {
				if (mLog != null)
					mLog.a("requestXmlCallback ViewFlipperTurnThread excepton:"
							+ e1.getMessage());
			} catch (Exception e) {

			}

		}

	}

	
	/**
	 * A custom close listener replaces the default behaviour entirely. The default hides this view
	 * and stops and hides every movie child of the current flipper view.
	 */
	@Override
	public void onClick(View v) {

		if (v == mCloseButton) {
			if (mCloseButtonOnClickListener != null) {
				mCloseButtonOnClickListener.onClick(v);
			}

			else {
				this.setVisibility(View.GONE);

				if (viewFlipper != null) {
					com.xxx.f.a currentView = (com.xxx.f.a) viewFlipper
							.getCurrentView();
					if (currentView.d) {
						for (int i = 0; i < currentView.getChildCount(); i++) {
							if (currentView.getChildAt(i) instanceof com.xxx.f.u_2) {
								com.xxx.f.u_2 movieView = (com.xxx.f.u_2) currentView
										.getChildAt(i);
								movieView.a();
								movieView.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the current view's b() value. It returns "" when the flipper is null, the view has
	 * another type, or anything throws.
	 */
	public String onClickCurrentAd() {
		try {
			View childView = viewFlipper.getCurrentView();
			if (childView instanceof com.xxx.f.a) {
				return ((com.xxx.f.a) childView).b();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Stops rotation before the superclass detaches the view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		

		if (mViewFlipperThread != null) {
			mViewFlipperThread.a();
			mViewFlipperThread = null;
		}
		
		isAttachedFromWindow = false;
		super.onDetachedFromWindow();
		
	}

	
	/**
	 * 释放广告
	 */
	public synchronized void release() {
		// A null rotation thread or request object throws into the empty catch. clear still always
		// runs afterwards.
		try {
			mViewFlipperThread.a();
			requestJSON.a();
			requestJSON = null;
		} catch (Exception e) {

		}

		clear();
		System.gc();
	}



	/**
	 * A null adbox reports failure. When com.xxx.e.n.b(mContext) is false, the listener receives
	 * 501 and then also 401. loadover always receives null.
	 */
	@Override
	public void requestXmlCallback(com.xxx.b.a adbox) {
		try {
			mAdbox = adbox;
			if (mAdbox == null) {
				
				if (mLog != null) {
					mLog.a("onReceiveFailed 3");
				}
				if (!com.xxx.e.n.b(mContext) && listener != null)
					listener.onReceiveFailed(this, 501);
				if (listener != null)
					listener.onReceiveFailed(this, 401);
				if (loadover != null)
				{
					loadover.a(null);
				}
			} else {
				
				// The views must be built before preloading starts. Any exception from either call
				// reports code 0 and passes null to loadover.
				initBannerVew(adbox);
				
				startPreLoad(adbox);
				
			}

		} catch (Exception e) {

			if (listener != null)
				listener.onReceiveFailed(this, 0);
			
			if (loadover != null)
			{
				loadover.a(null);
			}
		}

	}

	/**
	 * 设置加载完毕的回调， 控制视频，Html5
	 * 
	 * @param loadover
	 */
	public void setLoadOverCallback(com.xxx.e.a loadover) {
		this.loadover = loadover;
	}

	/**
	 * 设置预加载
	 * 
	 * @param preload
	 */
	public void setPreLoad(boolean preload) {
		this.preload = preload;
	}


	/**
	 * Runs only after setPreLoad(true). It queues a download for every item whose local file under
	 * the cID folder is missing or differs from the length recorded in the adfileLenght
	 * preferences. The type is 3 for f objects, 2 for h objects and 1 for plain items.
	 */
	private void startPreLoad(com.xxx.b.a adBox) {
		if (preload) {
			try {
				ArrayList urlList = new ArrayList();
				SharedPreferences prefrences = mContext
						.getSharedPreferences("adfileLenght", 0);
				e callback = new e(
						this, prefrences, urlList);
				com.xxx.e.c downloader = com.xxx.e.c.a();
				Iterator groupIterator = adBox.g().iterator();
				while (groupIterator.hasNext()) {
					com.xxx.b.i bannerGroup = (com.xxx.b.i) groupIterator.next();
					Iterator bannerIterator = bannerGroup.d().iterator();
					while (bannerIterator.hasNext()) {
						com.xxx.b.b banner = (com.xxx.b.b) bannerIterator.next();
						Iterator itemIterator = banner.m().iterator();
						while (itemIterator.hasNext()) {
							com.xxx.b.c itemView = (com.xxx.b.c) itemIterator.next();
							if (itemView.r() != null) {
								if (itemView.r() instanceof com.xxx.b.f) {
									com.xxx.b.f itemObj = (com.xxx.b.f) itemView
											.r();
									if (!this.checkFileLength(
											itemObj.b,
											com.xxx.e.l.a().d() + File.separator + mCID,
											com.xxx.e.l.b(itemObj.b),
											prefrences.getLong(itemObj.b, 0))) {
										downloader.a(new com.xxx.e.b(3, itemObj.b,
												mCID, itemObj.a, callback));
										urlList.add(itemObj.b);
									}
								} else if (itemView.r() instanceof com.xxx.b.h) {
									int net_type = com.xxx.e.n.a(mContext);
									com.xxx.b.h itemObj = (com.xxx.b.h) itemView
											.r();
									if (!this.checkFileLength(itemObj.b,
											com.xxx.e.l.a().d() + File.separator + mCID,
											itemObj.a,
											prefrences.getLong(itemObj.b, 0))) {
										// h items are fetched only when the network type is 1 or
										// 5, or when the item's c flag is 1.
										if (net_type == 1 || net_type == 5
												|| itemObj.c == 1) {
											downloader.a(new com.xxx.e.b(2, itemObj.b,
													mCID, itemObj.a, callback));
											urlList.add(itemObj.b);
										}
									}
								}
							} else if (!this.checkFileLength(
									itemView.l(),
									com.xxx.e.l.a().d() + File.separator + mCID,
									itemView.c(),
									prefrences.getLong(itemView.l(), 0))) {
								downloader.a(new com.xxx.e.b(1, itemView.l(),
										mCID, itemView.c(), callback));
								urlList.add(itemView.l());
							}
						}
					}
				}
				// With nothing to download, the ad is reported ready at once, still at most once
				// per view.
				if (urlList.size() == 0) {
					if (listener != null && !isReadyCallback) {
						isReadyCallback = true;
						listener.onReadyAd(this);
					} else
						isReadyCallback = true;
				}

			} catch (Exception e) {
				if (listener != null) {
					listener.onReceiveFailed(this, 0);
				}
			}
		}
	}

	/**
	 * 设置监听器，接受广告回调
	 */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Both setCloseButton overloads update an existing button right away and store the image for
	 * buttons added later. Each clears the other's stored source.
	 */
	public void setCloseButton(int resId) {
		if (mCloseButton != null) {
			mCloseButton.setImageResource(resId);
		}
		this.mCloseResId = resId;
		mCloseBitmap = null;
	}

	public void setCloseButton(Bitmap bitmap) {
		if (mCloseButton != null) {
			mCloseButton.setImageBitmap(bitmap);
		}
		this.mCloseBitmap = bitmap;
		mCloseResId = 0;
	}

	protected TextView getTestInfoTextView() {
		if (testInfoTextView == null) {
			testInfoTextView = new TextView(mContext);
		}
		return testInfoTextView;
	}

	protected com.xxx.b.b getFullBanner() {
		return bannerFull;
	}

	/**
	 * 设置全屏广告是不播放视频。true:都播放，false:都不播放，默认都播放。
	 * 
	 * @param isCheckVideoShow
	 */
	public void setCheckVideoShow(boolean isCheckVideoShow) {
		this.isCheckVideoShow = isCheckVideoShow;
	}

	public void setSinglePV(boolean isSinglePV) {
		this.isSinglePV = isSinglePV;
	}

	public QuabevikVideoController getQuabevikVideoController() {

		return mQuabevikVideoController;
	}

	public com.xxx.b.a getAdBox() {
		return mAdbox;
		
	}
	
	public void setFullAdCallbackBannerView(
			com.xxx.e.a fullAdCallbackBannerView) {
		this.fullAdCallbackBannerView = fullAdCallbackBannerView;
	}

	public void setAdMediaPlayerCallback(
			AdMediaPlayerCallback mPlayerCallback) {
		this.mPlayerCallback = mPlayerCallback;
	}
	/**
	 * needStartThread is not reset here, so every later focus gain stops and recreates the
	 * rotation through startThread.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && needStartThread)
			startThread(mAdbox);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Stops any previous rotation before creating a new n, so only the newest one keeps this view.
	 * Exceptions are logged when mLog exists.
	 */
	private void startThread(com.xxx.b.a adbox) {
		try {
			if (mViewFlipperThread != null) {
				mViewFlipperThread.a();
			}

			mViewFlipperThread = new n(
					this, adbox);
		} catch (Exception e1) {

			if (mLog != null)
				mLog
						.a("requestXmlCallback ViewFlipperTurnThread excepton:"
								+ e1.getMessage());

		}

	}
}
