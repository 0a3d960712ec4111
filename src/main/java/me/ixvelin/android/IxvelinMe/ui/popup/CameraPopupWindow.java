/*
 * A two-item popup menu built from JSON items, each with a name. Position 0 launches the camera to
 * write into a new file under SystemConfig.photoDir. Any other position opens the gallery picker.
 * Both start an activity for result on MainActivity, and any exception is logged and shown as a
 * toast instead.
 */
package me.ixvelin.android.IxvelinMe.ui.popup;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.system.SystemConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tab bar's camera button: take a photo or pick one from the gallery. MainActivity gets the
 * image back (requests 2009 and 1992).
 */
public class CameraPopupWindow extends PopupMenu implements AdapterView.OnItemClickListener {

	public CameraPopupWindow() {
		super();
		setItemLayout(R.layout.content_camera_select_cell);
		setOnItemClickListener(this);
		MainActivity activity = MainActivity.getInstance();
		JSONArray items = new JSONArray();
		try {
			items.put(new JSONObject().put("name", activity.getString(R.string.camera_take)));
			items.put(new JSONObject().put("name", activity.getString(R.string.camera_album)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setJsonItems(items);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu closes before anything is launched.
		dismiss();
		MainActivity activity = MainActivity.getInstance();
		try {
			if (position == 0) {
				File dir = new File(SystemConfig.photoDir);
				dir.mkdirs();
				// The file is named IMG_ plus the current date and time to the second, in the
				// device's default locale and time zone.
				File file = new File(dir, new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
				// The path is stored on MainActivity before launch because, with EXTRA_OUTPUT, the
				// camera writes into that file and the result intent need not carry the image.
				activity.setImagePath(file.getAbsolutePath());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				activity.startActivityForResult(intent, 2009);
			} else {
				activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1992);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The toast text depends on which item failed.
			ToastUtil.show(position == 0 ? "无法打开相机" : "无法打开相册");
		}
	}
}
