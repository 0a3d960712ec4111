package me.ixvelin.framework.system;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import me.ixvelin.framework.config.AppConfig;

/**
 * Moves the pictures the app saved in its old folder (IxvelinMe at the root of the storage) into the
 * download folder under Pictures, where the downloaded images and the gallery find them.
 */
public class MovePicTask extends AsyncTask<Void, Void, Integer> {

	public static String oldPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IxvelinMe";

	@Override
	protected Integer doInBackground(Void... voids) {
		synchronized (MovePicTask.class) {
			File from = new File(oldPath);
			File to = new File(AppConfig.downloadPath);
			File[] files = from.listFiles();
			if (files == null || from.getAbsoluteFile().equals(to.getAbsoluteFile())) {
				return 0;
			}
			to.mkdirs();
			int moved = 0;
			for (File file : files) {
				if (!file.isFile() || file.getName().startsWith(".")) {
					continue;
				}
				File target = new File(to, file.getName());
				if (target.exists() && target.length() == file.length()) {
					file.delete();
					continue;
				}
				if (target.exists()) {
					target = new File(to, file.lastModified() + "_" + file.getName());
				}
				if (file.renameTo(target) || copy(file, target)) {
					moved++;
				}
			}
			from.delete();
			return moved;
		}
	}

	/** Moves a file across storages: copies it, keeps its time, deletes the old one. */
	private static boolean copy(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			to.setLastModified(from.lastModified());
			return from.delete();
		} catch (Exception e) {
			to.delete();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
