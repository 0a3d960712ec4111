package me.ixvelin.framework.system;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import me.ixvelin.framework.config.AppConfig;

/** Where local images come from: the image loader's disk cache, or the download folder. */
public class LocalImageSource {

	public static final String CACHE = "cache";
	public static final String DOWNLOAD = "download";

	/** The folder of the source's images. */
	public static File getFolder(String source) {
		if (CACHE.equals(source)) {
			return new File(BaseAndroidApplication.getContext().getCacheDir(), "images");
		}
		return new File(AppConfig.downloadPath);
	}

	/** The paths of the images in a folder, newest first; none when it is missing. */
	public static List<String> list(File folder) {
		List<String> paths = new ArrayList<String>();
		File[] files = folder.listFiles();
		if (files == null) {
			return paths;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long d = b.lastModified() - a.lastModified();
				return d != 0 ? (d > 0 ? 1 : -1) : a.getName().compareTo(b.getName());
			}
		});
		for (File file : files) {
			if (file.isFile() && file.length() > 0 && !file.getName().endsWith(".tmp")) {
				paths.add(file.getAbsolutePath());
			}
		}
		return paths;
	}
}
