package me.ixvelin.android.IxvelinMe.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.d;
import com.xiaomi.mipush.sdk.f;
import com.xiaomi.mipush.sdk.g;

import java.util.List;

import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.framework.util.StringUtil;

public class IxvelinMessageReceiver extends PushMessageReceiver {

	private String messageContent;
	private String acceptStartTime;
	private String acceptEndTime;
	private String userAccount;
	private String alias;
	private String regId;

	private long lastReceivedTime;
	public IxvelinMessageReceiver(){
		lastReceivedTime = -1;
	}

	@Override
	public final void a(f commandMessage) {
		String command = commandMessage.b();
		Log.i("XIAOMI_PUSH",">>>>"+command);
		List<String> arg = commandMessage.c();
		// These hold the first and second command arguments, or null when the list is null or too
		// short; a one-element list, for example, gives cmdArg2 null.
		String cmdArg1 = ((arg != null && arg.size() > 0) ? arg.get(0)
				: null);
		String cmdArg2 = ((arg != null && arg.size() > 1) ? arg.get(1)
				: null);
		if ("register".equals(command)) {
			// A field changes only when the result code equals this constant; any other result
			// leaves the previous value in place.
			if (commandMessage.e() == com.xiaomi.mipush.sdk.a_2.a) {
				regId = cmdArg1;
			}
		} else if ("set-alias".equals(command)) {
			if (commandMessage.e() == com.xiaomi.mipush.sdk.a_2.a) {
				alias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (commandMessage.e() == com.xiaomi.mipush.sdk.a_2.a) {
				alias = cmdArg1;
			}
		} else if (d.a.equals(command)) {
			if (commandMessage.e() == com.xiaomi.mipush.sdk.a_2.a) {
				userAccount = cmdArg1;
			}
		} else if (d.b.equals(command)) {
			if (commandMessage.e() == com.xiaomi.mipush.sdk.a_2.a) {
				userAccount = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			if (commandMessage.e() == com.xiaomi.mipush.sdk.a_2.a) {
				// accept-time is the only command here that reads two arguments: the start comes
				// from the first and the end from the second.
				acceptStartTime = cmdArg1;
				acceptEndTime = cmdArg2;
			}
		}
	}

	@Override
	public final void a(Context context, g message) {
		messageContent = message.c();
		Log.e("XIAOMI_PUSH", ">>>>" + messageContent);
		// Non-empty content wins, so the account and alias branches run only when
		// StringUtil.isEmpty reports the content empty.
		if(!StringUtil.isEmpty(messageContent)){
			if(messageContent.startsWith("topitme://")) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.setData(Uri.parse(messageContent));
				// NEW_TASK is needed because the activity is started from a receiver's context
				// rather than from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if(!TextUtils.isEmpty(message.g())){
			// The account value is checked before the alias, so when both are non-empty only
			// userAccount changes.
			userAccount = message.g();
		} else if(!TextUtils.isEmpty(message.a())){
			alias = message.a();
		}
	}
}
