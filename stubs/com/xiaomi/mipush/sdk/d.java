// Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.d): push is not rebuilt. Registering
// and setting an alias answer at once, as command results delivered to the app's push receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class d {
	public static final String a = "set-account";
	public static final String b = "unset-account";
	static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	/** Registers the app for push. */
	public static void b(Context context, String appId, String appKey) {
		command(context, "register", appId + "-" + context.getPackageName());
	}

	/** Sets the alias that messages may be sent to. */
	public static void f(Context context, String alias) {
		command(context, "set-alias", alias);
	}

	private static void command(Context context, String command, String argument) {
		ArrayList<String> arguments = new ArrayList<String>();
		arguments.add(argument);
		Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
		intent.putExtra("command", command);
		intent.putStringArrayListExtra("arguments", arguments);
		intent.putExtra("result", a_2.a);
		context.sendBroadcast(intent);
	}
}
