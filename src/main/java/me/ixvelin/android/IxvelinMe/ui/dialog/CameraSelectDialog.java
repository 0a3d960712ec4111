/*
 * Shows a bottom sheet that lets the user take a photo with the camera or pick one from the
 * gallery. Both actions are launched through MainActivity, so their results return there. The
 * constructor pins the window to the bottom at full screen width, onCreate wires the three
 * buttons, and every click, including cancel, ends by dismissing the dialog.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.SearchHistory;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.system.SystemConfig;

public class CameraSelectDialog extends Dialog implements View.OnClickListener {

    private View cameraButton;
    private View albumButton;
    private View cancelButton;

    public CameraSelectDialog(Context context) {
        super(context, R.style.DialogWithAnimation);
        setContentView(R.layout.camera_select_layout);
        // Gravity and width are changed on the attributes object and then written back with
        // setAttributes so the window applies them.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().getAttributes().width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(getWindow().getAttributes());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                try {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The quoted literal keeps IMG as text and the rest formats the current time,
                    // giving IMG_ followed by date and time digits, then .jpg. photoDir is
                    // concatenated directly, so it must end with a separator.
                    String NAME = "'IMG'_yyyyMMdd_HHmmss";
                    File file = new File(
                            SystemConfig.photoDir
                                    + new SimpleDateFormat(NAME)
                                    .format(new Date(
                                            System.currentTimeMillis()))
                                    + ".jpg");
                    // The path is stored on MainActivity before launch so it is known when the
                    // capture result arrives; the camera writes the photo to that file, which is
                    // passed as EXTRA_OUTPUT.
                    MainActivity.getInstance().setImagePath(file.getAbsolutePath());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(file));
                    intent.putExtra("return-data", true);
                    // The activity's onActivityResult receives request code 2004 for this capture.
                    MainActivity.getInstance().startActivityForResult(
                            intent, 2004);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("无法打开相机");
                }
                // This runs after the try block, so the click is recorded even when the camera
                // could not be opened.
                SearchHistory.onCameraClick();
                break;
            case R.id.album:
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    MainActivity.getInstance().startActivityForResult(intent,
                            2003);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("无法打开相册");
                }
                SearchHistory.onAlbumClick();

                break;
        }
        // Reached for every button; cancel has no case of its own and only dismisses.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, after the constructor has set the content view, so the
        // buttons can be found.
        cameraButton = findViewById(R.id.camera);
        albumButton = findViewById(R.id.album);
        cancelButton = findViewById(R.id.cancel);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
