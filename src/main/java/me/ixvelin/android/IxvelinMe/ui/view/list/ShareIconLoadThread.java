package me.ixvelin.android.IxvelinMe.ui.view.list;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the icon the share dialog sends into the image cache file at path. */
final class ShareIconLoadThread extends Thread {
	private final String url;
	private final String path;

	ShareIconLoadThread(ImageListView view, String url, String path) {
		this.url = url;
		this.path = path;
	}

	@Override
	public void run() {
		File file = new File(path);
		File tmp = new File(path + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			tmp.renameTo(file);
		} catch (Exception e) {
			tmp.delete();
			e.printStackTrace();
		}
	}
}
