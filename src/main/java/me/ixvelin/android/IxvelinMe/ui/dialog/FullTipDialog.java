/*
 * Full-screen dialog that shows one image decoded from a drawable resource and holds a reference
 * to the latest bitmap until dismissed. An Error thrown while decoding closes the dialog instead
 * of propagating.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ImageView;

import me.ixvelin.TopAndroid2.R;

public class FullTipDialog extends Dialog {

    private ImageView imageView;
    public static String swipKey = "FullTipDialog_SwipKey";
    public static String imageFavKey = "FullTipDialog_ImageFavKey";
    public static String albumFavKey = "FullTipDialog_AlbumFavKey";
    private Bitmap bitmap;


    public FullTipDialog(Context context) {
        super(context, R.style.DialogWithFullScreenWithOutAnimation);
        // Hardware acceleration is requested only above API level 11 (Honeycomb), that is, from 12
        // up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.full_tip_dialog);
        imageView = (ImageView) findViewById(R.id.image);
    }

    public final ImageView getImageView() {
        return imageView;
    }

    /**
     * Catching Error rather than Exception covers an OutOfMemoryError from decoding a large
     * resource; on that failure the dialog closes.
     */
    public final void setImageResource(int id) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), id);
            imageView.setImageBitmap(bitmap);
            // The previous bitmap reference is dropped before the new one is stored, so only the
            // latest decode is held.
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap = null;
            }

            this.bitmap = bitmap;

        } catch (Error error) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Releases this dialog's reference to the bitmap when it closes.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = null;
        }

    }

    @Override
    public void show() {
        super.show();

    }
}
