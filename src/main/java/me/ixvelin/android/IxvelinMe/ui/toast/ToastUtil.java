package me.ixvelin.android.IxvelinMe.ui.toast;

import android.widget.Toast;

import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.framework.system.BaseAndroidApplication;

/** The app's messages: shown in the main screen's toast view, or as a toast before it exists. */
public class ToastUtil {

	public static void show(String message) {
		show("", message);
	}

	public static void show(String title, String message) {
		MainActivity activity = MainActivity.getInstance();
		if (activity != null) {
			activity.showToastMessage(title, message);
		} else {
			Toast.makeText(BaseAndroidApplication.getContext(), message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showEmptyContent() {
		show("内容不能为空");
	}

	public static void showNetworkError() {
		show("网络错误", "请稍后再试");
	}

	public static void showNoNetwork() {
		show("网络不可用", "请检查网络连接");
	}
}
