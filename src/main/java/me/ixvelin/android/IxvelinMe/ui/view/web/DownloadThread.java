/*
 * Downloads url on this thread into a temporary file beside path and renames it to path only once
 * the whole body is written. Any exception is printed and the temporary file is deleted. The
 * streams are closed in finally, and errors from closing are ignored.
 */
package me.ixvelin.android.IxvelinMe.ui.view.web;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a share icon to path (the file the image cache keeps it in); a failed one leaves no file. */
public class DownloadThread extends Thread {
	private final String url;
	private final String path;

	/**
	 * The view argument is not kept; only url and path are forwarded.
	 */
	DownloadThread(CommonWebView view, String url, String path) {
		this(url, path);
	}

	protected DownloadThread(String url, String path) {
		this.url = url;
		this.path = path;
	}

	@Override
	public void run() {
		File file = new File(path);
		File tmp = new File(path + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			// Renaming only after the stream ends keeps a partial download out of path; if the
			// rename fails, the temporary copy is deleted.
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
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
