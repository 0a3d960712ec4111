// Stand-in for the Xiaomi push SDK's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver): it
// turns the push broadcasts into command results and messages for the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("command")) {
			a(new f(intent.getStringExtra("command"), intent.getStringArrayListExtra("arguments"), intent.getLongExtra("result", -1L)));
		} else {
			a(context, new g(intent.getStringExtra("content"), intent.getStringExtra("alias"), intent.getStringExtra("account")));
		}
	}

	public void a(f commandMessage) {
	}

	public void a(Context context, g message) {
	}
}
