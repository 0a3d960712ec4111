// Stand-in for the Umeng analytics SDK's event call: analytics are not rebuilt; events are logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {

	public static void onEvent(Context context, String event, HashMap values) {
		Log.i("MobclickAgent", event + " " + values);
	}
}
