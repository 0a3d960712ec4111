package me.ixvelin.android.IxvelinMe.ui.view.album;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads the album's share icon to path, for the share to attach. */
final class ImageDownloadTask extends Thread {
	private final String url;
	private final String path;

	ImageDownloadTask(AlbumPagerView view, String url, String path) {
		this.url = url;
		this.path = path;
	}

	@Override
	public void run() {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			file.delete();
			e.printStackTrace();
		}
	}
}
