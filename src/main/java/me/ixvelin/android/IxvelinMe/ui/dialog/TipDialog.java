/*
 * An AlertDialog whose buttons all route to its own onClick, which forwards to a single listener.
 * Because the lookup happens at press time, setListener may come before or after the button texts.
 * A touch outside cancels the dialog.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A question with a confirm and a cancel button; the listener hears which was pressed. */
public class TipDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private DialogInterface.OnClickListener listener;

	public TipDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
	}

	public final void setMessage(String message) {
		super.setMessage(message);
	}

	public final void setPositiveText(String text) {
		setButton(BUTTON_POSITIVE, text, this);
	}

	public final void setNegativeText(String text) {
		setButton(BUTTON_NEGATIVE, text, this);
	}

	public final void setListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * With no listener set, a press only closes the dialog, as AlertDialog buttons do.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onClick(dialog, which);
		}
	}
}
