package me.ixvelin.android.IxvelinMe.ui.toast;

/** The toast a cell shows when it can't open its page. */
public class ToastHelper {

	public static void toastOnError() {
		ToastUtil.showNoNetwork();
	}
}
