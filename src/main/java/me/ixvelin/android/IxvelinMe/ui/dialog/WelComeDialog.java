/*
 * A fixed welcome with one button. Its null listener means the button only closes the dialog, as a
 * touch outside also does.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shown once on a new version: a welcome. */
public class WelComeDialog extends AlertDialog {

	public WelComeDialog(Context context) {
		super(context);
		setTitle("欢迎使用IxvelinMe");
		setMessage("发现美图，收藏喜欢，整理你的专辑。新版本已经准备好了，开始吧~");
		setButton(BUTTON_POSITIVE, "开始体验", (DialogInterface.OnClickListener) null);
		setCanceledOnTouchOutside(true);
	}
}
