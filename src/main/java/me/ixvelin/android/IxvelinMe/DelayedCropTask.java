package me.ixvelin.android.IxvelinMe;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** A picked or shot image to crop: the system crop writes it to a file (answered as 2009), else the head portrait page opens it. */
final class DelayedCropTask implements Runnable {
	private final MainActivity activity;
	private final String filePath;

	DelayedCropTask(MainActivity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		File output = new File(activity.getExternalCacheDir(), "head_portrait.jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(output));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			new DelayedOpenTask(activity, filePath).run();
			return;
		}
		activity.setImagePath(output.getAbsolutePath());
		activity.startActivityForResult(intent, 2009);
	}
}
