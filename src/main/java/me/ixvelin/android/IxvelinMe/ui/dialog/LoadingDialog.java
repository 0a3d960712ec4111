/*
 * A modal loading dialog with a title and an animated LoadingView that posts a 25-second timeout
 * message whenever it is shown. All instances share one static handler, and a dismiss listener is
 * built around each dialog.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.widget.LoadingView;

public class LoadingDialog extends Dialog {

    private TextView titleView;
    LoadingView loadingView;

    public static Handler handler = new LoadingTimeoutHandler();

    public LoadingDialog(Context context) {
        super(context, R.style.DialogWithOutAnimation);
        setContentView(R.layout.loading_dialog_layout);
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.title);
        loadingView = (LoadingView) findViewById(R.id.loading);
        setOnDismissListener(new LoadingDismissListener(this));
    }

    /**
     * This takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence);
     * String arguments set the layout's text view, not the window title.
     */
    public final void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        loadingView.show();
        // The message carries this dialog as obj, so the shared handler keeps a reference to it
        // for 25000 ms unless the message is removed first.
        Message msg = handler.obtainMessage(0, this);
        LoadingDialog.handler.sendMessageDelayed(msg, 25000);

    }
}
