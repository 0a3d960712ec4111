/*
 * Application subclass whose onCreate runs app-wide startup once in each process. It reaches the
 * LoginManager instance and clears its widget, then calls d.b with credentials, but only in the
 * main process. It copies a channel string from manifest meta-data into ApiConfig and sets a fixed
 * API version. Again only in the main process, it sends a misc_getVersion request whose response
 * goes to versionListener. The public static flags all start true and can be read or changed from
 * anywhere in the app.
 */
package me.ixvelin.android.IxvelinMe.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xiaomi.mipush.sdk.d;

import java.util.List;

import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.framework.api.ApiConfig;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.system.BaseAndroidApplication;

public class IxvelinApplication extends BaseAndroidApplication {

	public static boolean albumEditEnabled = true;
	
	public static boolean localEditEnabled = true;

	public static boolean enableCrashReport = true;

	public static boolean enableUpdateCheck = true;

	public static boolean splashLogoEnabled = true;

	public static boolean albumMenuEnabled = true;

	public static boolean selfMenuEnabled = true;
	
	/**
	 * One VersionCallback, built with this application, is created with the instance and handed to
	 * the version request in onCreate.
	 */
	private ResponseCallback versionListener = new VersionCallback(this);
	
	/**
	 * True only if some running process has this process's pid and is named exactly as the
	 * package; a secondary process of the app runs under a different name and gets false.
	 */
	private boolean isMainProcess(){
        ActivityManager am=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos= am.getRunningAppProcesses();
        String mainProcessName= this.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)){
                return true;
            }
        }
        return false;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		LoginManager.getInstance();
		LoginManager.getInstance().setWidget(null);
		if(isMainProcess()){
			d.b(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}

		// Any failure here, such as absent meta-data or a missing channel key making
		// get(...).toString() throw, is printed and leaves the channel unset, and startup carries
		// on.
		try{
				ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
				ApiConfig.setChannel(appInfo.metaData.get("UMENG_CHANNEL").toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		ApiConfig.setVersion("306");
		
		try {
			// Android creates the Application in every process of the app, so this check keeps
			// secondary processes from repeating the request.
			if(isMainProcess()) {
				RequestParams params = new RequestParams();
				NetworkManager.getInstance().request(ApiMethod.misc_getVersion, params,
						versionListener);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		d.f(this,"ixvelin");
	}
	

}
