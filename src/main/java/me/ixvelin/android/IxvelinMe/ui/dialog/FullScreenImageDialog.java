/*
 * A full-screen dialog that shows one image, fetched by id through NetworkManager when the dialog
 * is first created. The caller sets the image info before the first show, since onCreate triggers
 * requestImage, which reads imageId. The request's result goes to requestCallback, and the bitmap
 * callback and main-looper handler are also built around this dialog. Tapping the image or the
 * back view closes it, and dismiss clears the handler's pending messages.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.widget.HorizontalProgressBar;
import me.ixvelin.framework.bitmap.loader.BitmapCallback;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.network.NetworkManager;
import me.ixvelin.framework.network.RequestParams;
import me.ixvelin.framework.network.ResponseCallback;

public class FullScreenImageDialog extends Dialog {

    ImageView imageView;
    HorizontalProgressBar progressBar;
    private String imageUrl;
    private String imageId;
    /**
     * Package-visible, like the loaded and loading flags, so the helper classes built with this
     * dialog can reach them.
     */
    ResponseCallback requestCallback = new ImageRequestCallback(this);
    boolean loaded = false;
    private View backButton;

    BitmapCallback bitmapCallback = new FullImageBitmapCallback(this);

    public FullScreenImageDialog(Context context) {
        super(context, R.style.DialogWithFullScreenWithOutAnimation);
        setContentView(R.layout.full_screen_image_layout);
        imageView = (ImageView) findViewById(R.id.image);
        progressBar = (HorizontalProgressBar) findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Field initializers run before the constructor body whatever their place in the source, so
     * the handler already exists during construction.
     */
    Handler handler = new ImageLoadHandler(this, Looper.getMainLooper());
    boolean loading = false;

    final void requestImage() {
        // Skips a second request once an image is loaded or one is in flight, so repeated creation
        // does not refetch.
        if (loaded||loading) {
            return;
        }
        RequestParams params = new RequestParams();
        params.useCache = true;
        params.refresh = true;
        params.put("id", imageId);
        params.put("type", "l");
        NetworkManager.getInstance().request(ApiMethod.item_getIcon, params, requestCallback);
    }

    public final void setImageInfo(String url, String id) {
        imageUrl = url;
        imageId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestImage();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops queued messages with what 0 and 1, so they do not act on a dialog that is already
        // closed.
        handler.removeMessages(1);
        handler.removeMessages(0);
    }
}
