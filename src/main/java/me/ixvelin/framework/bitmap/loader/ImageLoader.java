package me.ixvelin.framework.bitmap.loader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import me.ixvelin.framework.bitmap.cache.BitmapStats;
import me.ixvelin.framework.image.RecyclingDrawable;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.system.BaseAndroidApplication;

/**
 * Loads images from http(s) URLs, local files and app resources into ImageViews:
 * decoded off the main thread, sampled down, kept in a memory cache (LruCache) and,
 * for downloads, on disk under cacheDir/images (file named by the URL's MD5).
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	/** The largest side a decoded bitmap may have (the GL texture limit of many devices). */
	private static final int MAX_SIDE = 4096;
	/**
	 * At most three loads run at once; the others wait in the pool's queue.
	 */
	private static final int THREADS = 3;

	private static ImageLoader instance;

	/**
	 * Created on first use. It is synchronized so two threads cannot make two loaders.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor;
	/**
	 * Every result, progress value and callback is delivered through this main-looper handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** What each view wants to show: its request's memory key (not the view's tag: the app uses tags). */
	private final Map<ImageView, String> targets = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** Locks that keep two threads from downloading one URL at once. */
	private final Object[] downloadLocks = new Object[16];

	private ImageLoader() {
		// The cache gets an eighth of the heap, in KB. With a 256 MB maximum heap that is 32768
		// KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in KB to match maxKb, and at least 1 so a tiny bitmap still counts. A
				// 1080x1920 ARGB_8888 bitmap is 8294400 bytes, or 8100 KB.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ImageLoader-" + count.incrementAndGet());
				// Daemon threads do not keep the process alive. Their priority is one below
				// normal, so they rank under the main thread.
				t.setDaemon(true);
				t.setPriority(Thread.NORM_PRIORITY - 1);
				return t;
			}
		});
		// There is one lock per slot. Downloads whose file names hash to the same slot also wait
		// for each other.
		for (int i = 0; i < downloadLocks.length; i++) {
			downloadLocks[i] = new Object();
		}
	}

	/**
	 * Shows the request's image in the view, from memory at once or else when loaded. On failure
	 * the view keeps its placeholder. Call on the main thread.
	 */
	public void display(final ImageRequest request, final ImageView view) {
		// Null requests or views are ignored with no listener call.
		if (request == null || view == null) {
			return;
		}
		// Off the main thread the call is posted again, because the view may only be touched on
		// the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					display(request, view);
				}
			});
			return;
		}
		if (!request.large && request.width <= 0 && request.height <= 0) {
			// no size asked: the view's width once it is laid out, else the screen's
			request.width = view.getWidth() > 0 ? view.getWidth() : screenWidth();
		}
		// The key includes the decode size, so the width must be set above first. One URL asked at
		// two sizes is cached twice.
		String key = request.getMemoryKey();
		// The key is recorded before any early return. A pending load for an older key on this
		// view then fails wanted() and is dropped.
		targets.put(view, key);
		// With neither a resource nor a usable URL (blank or "null"), the view is unbound and
		// cleared, and the listener hears a failure at once.
		if (request.getResId() == 0 && isEmpty(request.getUrl())) {
			targets.remove(view);
			clearStale(view);
			if (request.listener != null) {
				request.listener.onFailed();
			}
			return;
		}
		Bitmap cached = memoryCache.get(key);
		// A recycled bitmap in the cache counts as a miss.
		if (cached != null && !cached.isRecycled()) {
			view.setImageDrawable(new RecyclingDrawable(view.getResources(), cached));
			if (request.listener != null) {
				request.listener.onLoaded(cached);
			}
			return;
		}
		// The view is cleared before queuing, so a reused cell does not show its earlier image
		// while this one loads.
		clearStale(view);
		executor.execute(new LoadTask(request, key, view, null));
	}

	/** Loads the image of a URL at full screen width for a caller without an ImageView. */
	public void loadBitmap(String url, BitmapCallback callback) {
		// With setLarge the image is decoded at screen width. The key carries "L", so only other
		// large requests for this URL share the entry.
		ImageRequest request = new ImageRequest(url);
		request.setLarge();
		String key = request.getMemoryKey();
		Bitmap cached = memoryCache.get(key);
		if (cached != null && !cached.isRecycled()) {
			postBitmap(callback, url, cached);
			return;
		}
		// An empty URL ends with a null bitmap, still delivered on the main thread.
		if (isEmpty(url)) {
			postBitmap(callback, url, null);
			return;
		}
		executor.execute(new LoadTask(request, key, null, callback));
	}

	/** Frees the memory cache. */
	public void clearCache() {
		memoryCache.evictAll();
	}

	/** Takes an image this loader set for an earlier request off a view (a recycled list cell). */
	private static void clearStale(ImageView view) {
		// Only this loader's drawables are removed, so a placeholder of another type stays.
		if (view.getDrawable() instanceof RecyclingDrawable) {
			view.setImageDrawable(null);
		}
	}

	private void postBitmap(final BitmapCallback callback, final String url, final Bitmap bitmap) {
		if (callback == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onBitmap(url, bitmap);
			}
		});
	}

	private class LoadTask implements Runnable {
		final ImageRequest request;
		final String key;
		final WeakReference<ImageView> viewRef;
		final BitmapCallback callback;
		/**
		 * Starts at -1, so the first progress value, even 0, is posted.
		 */
		int lastPercent = -1;

		LoadTask(ImageRequest request, String key, ImageView view, BitmapCallback callback) {
			this.request = request;
			this.key = key;
			this.viewRef = view == null ? null : new WeakReference<ImageView>(view);
			this.callback = callback;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			// a list cell scrolled on to another image: skip the work
			if (wanted()) {
				try {
					bitmap = memoryCache.get(key);
					// The cache is checked again: another task for the same key may have filled it
					// while this one waited in the queue.
					if (bitmap == null || bitmap.isRecycled()) {
						bitmap = load();
						if (bitmap != null) {
							memoryCache.put(key, bitmap);
						}
					}
				} catch (OutOfMemoryError e) {
					// On running out of memory the whole cache is dropped to free room, and the
					// load counts as failed.
					memoryCache.evictAll();
					bitmap = null;
				} catch (Exception e) {
					// Any other error is logged and delivered as a failure.
					Logger.warn(TAG, request.getUrl() + ": " + e);
					bitmap = null;
				}
			}
			final Bitmap result = bitmap;
			// This is posted even when the load failed or was skipped, so a BitmapCallback always
			// hears the end.
			handler.post(new Runnable() {
				@Override
				public void run() {
					finish(result);
				}
			});
		}

		private Bitmap load() throws Exception {
			Bitmap bitmap;
			// A resource id takes precedence over a URL.
			if (request.getResId() != 0) {
				bitmap = decodeResource(request.getResId());
			} else {
				String path = request.getLocalPath();
				// No local path means a remote URL, which is downloaded to the disk cache first.
				boolean downloaded = path == null;
				if (downloaded) {
					path = download();
				}
				// Only downloaded files may be deleted by decodeFile when they do not decode. A
				// local file passed in is never removed.
				bitmap = path == null ? null : decodeFile(path, downloaded);
			}
			// The crop comes after sampling, so the circle is drawn at the decoded size.
			if (bitmap != null && request.circle) {
				bitmap = cropCircle(bitmap);
			}
			if (bitmap != null) {
				// Stats are keyed by URL, or by the memory key for resources.
				BitmapStats.record(request.getUrl() != null ? request.getUrl() : key, bitmap.getByteCount());
			}
			return bitmap;
		}

		/** Downloads the URL to its disk cache file unless it is there; answers the file path. */
		private String download() throws Exception {
			String url = request.getUrl();
			File file = new File(request.getCachePath());
			// The sign bit is masked before the modulo, so a negative hash still gives an index
			// from 0 to 15.
			synchronized (downloadLocks[(file.getName().hashCode() & 0x7fffffff) % downloadLocks.length]) {
				// This is checked inside the lock, so a thread that waited finds the file the
				// first one wrote and skips the download. An empty file counts as missing.
				if (file.exists() && file.length() > 0) {
					return file.getAbsolutePath();
				}
				File dir = file.getParentFile();
				dir.mkdirs();
				// The data is written to a .tmp file and renamed at the end, so the cache path
				// never holds a half-written file.
				File tmp = new File(dir, file.getName() + ".tmp");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Connecting may take 15 s, and each read may take 30 s.
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				InputStream in = null;
				OutputStream out = null;
				try {
					int code = conn.getResponseCode();
					// A status outside 200-299 fails the load before any file is written.
					if (code < 200 || code >= 300) {
						Logger.warn(TAG, url + ": HTTP " + code);
						return null;
					}
					// This is -1 when the server sends no length; then only the final 100 is
					// reported.
					long total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(tmp);
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							// done is a long, so done * 100 cannot overflow for large files. 2500
							// of 10000 bytes gives 25.
							progress((int) (done * 100 / total));
						}
					}
					// The stream is closed and nulled before the rename, so the finally block does
					// not delete the finished file.
					out.close();
					out = null;
					// An empty body or a failed rename leaves no file behind and fails the load.
					if (done == 0 || !tmp.renameTo(file)) {
						tmp.delete();
						return null;
					}
					progress(100);
					return file.getAbsolutePath();
				} finally {
					// out is still set only when the copy broke off, and then the partial .tmp
					// file is deleted.
					if (out != null) {
						out.close();
						tmp.delete();
					}
					if (in != null) {
						in.close();
					}
					conn.disconnect();
				}
			}
		}

		private void progress(final int percent) {
			// Only changed values are posted, at most 101 (0 to 100) per download.
			if (percent == lastPercent) {
				return;
			}
			lastPercent = percent;
			// A BitmapCallback always hears progress. A view's listener hears it only with
			// enableProgress, and only while the view still wants this key.
			if (callback != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onProgress(percent);
					}
				});
			} else if (request.progress && request.listener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (wanted()) {
							request.listener.onProgress(percent);
						}
					}
				});
			}
		}

		/** Decodes the file's bytes (BitmapFactory.decodeFile takes a file descriptor path that the host's Robolectric cannot open). */
		private Bitmap decodeFile(String path, boolean cacheFile) throws Exception {
			File file = new File(path);
			if (!file.isFile()) {
				return null;
			}
			byte[] data = readAll(file);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the size, so the sample size is chosen before any pixels
			// are allocated.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			Bitmap bitmap = null;
			// A size of 0 means the bytes are not a decodable image, and the bitmap stays null.
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			}
			if (bitmap == null && cacheFile) {
				// a broken download: let the next request fetch it again
				new File(path).delete();
			}
			return bitmap;
		}

		private Bitmap decodeResource(int resId) {
			Resources res = context().getResources();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, opts);
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
				opts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeResource(res, resId, opts);
				if (bitmap != null) {
					return bitmap;
				}
			}
			// not a bitmap file (a shape or vector drawable): draw it
			Drawable drawable = res.getDrawable(resId);
			// A BitmapDrawable's own bitmap is answered as it is, without sampling.
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			// A drawable with no intrinsic size, such as a plain color, cannot be drawn, and the
			// load fails.
			if (w <= 0 || h <= 0) {
				return null;
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
			return bitmap;
		}

		/** The largest power of two that keeps the image at least the wanted size. */
		private int sampleSize(int w, int h) {
			int reqW = request.width;
			int reqH = request.height;
			// Large requests ignore their own size and use the screen width with any height.
			if (request.large) {
				reqW = screenWidth();
				reqH = 0;
			}
			int sample = 1;
			// The sample doubles while the halved image still covers the wanted size. A 4000x3000
			// image for width 1080 goes to 2000 wide; 1000 would be too small, so the sample is 2.
			if (reqW > 0 || reqH > 0) {
				while ((reqW <= 0 || w / (sample * 2) >= reqW) && (reqH <= 0 || h / (sample * 2) >= reqH)) {
					sample *= 2;
				}
			}
			// Whatever size was asked, no side may exceed MAX_SIDE. A 10000-wide image gets a
			// sample of at least 4, giving 2500.
			while (w / sample > MAX_SIDE || h / sample > MAX_SIDE) {
				sample *= 2;
			}
			return sample;
		}

		/** Does the view still want this request's image? */
		private boolean wanted() {
			// A BitmapCallback load has no view and is always wanted.
			if (viewRef == null) {
				return true;
			}
			ImageView view = viewRef.get();
			// A collected view, or one bound to another key since, no longer wants the image.
			return view != null && key.equals(targets.get(view));
		}

		/** On the main thread: show the bitmap if the view still wants it, tell the listener. */
		private void finish(Bitmap bitmap) {
			// A callback hears the end even when the bitmap is null.
			if (callback != null) {
				callback.onBitmap(request.getUrl(), bitmap);
				return;
			}
			if (!wanted()) {
				return;
			}
			// wanted() has just shown the view is alive, so it is not null here.
			ImageView view = viewRef.get();
			ImageLoadListener listener = request.listener;
			if (bitmap == null) {
				if (listener != null) {
					listener.onFailed();
				}
				return;
			}
			view.setImageDrawable(new RecyclingDrawable(view.getResources(), bitmap));
			if (listener != null) {
				listener.onLoaded(bitmap);
			}
		}
	}

	private static byte[] readAll(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer is sized to the file up front, so it does not grow while reading.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Bitmap cropCircle(Bitmap source) {
		// The square is the shorter side, centred: a 300x200 image is cut from x 50 to x 250.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// Outside the circle the ARGB_8888 bitmap stays transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	private static Context context() {
		return BaseAndroidApplication.getContext();
	}

	private static int screenWidth() {
		return context().getResources().getDisplayMetrics().widthPixels;
	}

	private static boolean isEmpty(String s) {
		// The text "null" also counts as empty.
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}
}
