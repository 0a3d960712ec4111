/*
 * Shows the splash screen while a version request runs, then starts loading once. If a
 * MainActivity instance already exists, it brings that activity forward and finishes at once.
 * Otherwise it fades the splash image in immediately or, when the logo is enabled, after two
 * seconds. The static launched flag and synchronized startLoading let LoadingTask start at most
 * once per splash run. All key events and back presses are swallowed.
 */
package me.ixvelin.android.IxvelinMe.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.app.IxvelinApplication;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.config.AppConfig;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    ImageView splashImage;
    ImageView logoImage;
    int screenWidth;

    int screenHeight;
    JSONObject versionInfo;
    Bitmap splashBitmap;
    String updateUrl;
    /**
     * Static, so it is reset to false in each full onCreate before loading can begin.
     */
    static boolean launched = false;
    static int splashDelay = 2000;

    private ResponseCallback versionCallback = new VersionCallback(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every key event so none reaches the views.
        return true;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested only above Honeycomb.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        MainActivity mainActivity = MainActivity.getInstance();
        // When the main screen is still alive, it is brought forward and config is saved without
        // showing the splash again.
        if(mainActivity!=null){
            startActivity(new Intent(SplashActivity.this, MainActivity.class)); 
            finish();
            
            AppConfig.getInstance().getStorage().save();            
            return;
        }        
        launched = false;
        setContentView(R.layout.splash);
        splashImage = (ImageView) findViewById(R.id.image);
        logoImage = (ImageView) findViewById(R.id.logo);

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        RequestParams params = new RequestParams();
        NetworkManager.getInstance().request(
                ApiMethod.misc_getVersion, params,
            versionCallback);
        // Without the logo the fade starts at once; with it, LaunchRunnable runs after two
        // seconds.
        if(!IxvelinApplication.splashLogoEnabled){
            logoImage.setVisibility(View.GONE);
            new FadeInStarter(this).launch();
        }else{
            logoImage.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new LaunchRunnable(this), 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashBitmap != null) {
            // Frees the bitmap's pixel memory when the screen goes away.
            splashBitmap.recycle();
        }
    }

    Handler handler = new SplashHandler(this);
    boolean animationDone = false;
    int delayMillis = 2000;

    final synchronized void startLoading() {
        // Both the fade path and the delayed path can call this; the check makes the second call
        // do nothing.
        if (!launched) {
            launched = true;
            new LoadingTask(this).launch();
        }
    }

    static void markAnimationDone(SplashActivity activity) {
        activity.animationDone = true;
    }

    // Fades the splash image in
    static void startFadeIn(SplashActivity activity) {
        // Fades from 10% to full opacity over 1.5 seconds; FadeInListener receives the animation
        // events.
        AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
        animation.setDuration(1500L);
        activity.splashImage.startAnimation(animation);
        animation.setAnimationListener(new FadeInListener(activity));
    }

    static void scheduleStart(SplashActivity activity) {
        // Waits splashDelay (2000 ms) before DelayedStartRunnable runs.
        new Handler().postDelayed(new DelayedStartRunnable(activity), splashDelay);
    }
}
