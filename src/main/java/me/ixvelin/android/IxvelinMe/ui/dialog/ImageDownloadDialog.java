/*
 * A progress dialog for image downloads that stays open when the user touches outside it; the
 * caller pushes values to its horizontal bar through setProgress.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.widget.HorizontalProgressBar;

public class ImageDownloadDialog extends Dialog {

    private HorizontalProgressBar progressBar;

    public ImageDownloadDialog(Context context) {
        super(context, R.style.DialogWithOutAnimation);
        setContentView(R.layout.image_download_dialog);
        setCanceledOnTouchOutside(false);
        progressBar = (HorizontalProgressBar) findViewById(R.id.loading);
    }

    public final void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
