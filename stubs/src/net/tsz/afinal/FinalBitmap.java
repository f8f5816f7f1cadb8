/*
 * Stand-in for afinal's FinalBitmap (the afinal library is served by no registry).
 * display fetches the image over HTTP off the main thread, decodes it, keeps it in a small
 * memory cache and hands it to the Displayer on the main thread; a failed fetch or decode goes
 * to loadFailDisplay with the failure bitmap. A view shows only the URL it was last given.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class FinalBitmap {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * The cache counts entries rather than bytes, because sizeOf is not overridden, so it holds at
	 * most 64 bitmaps, and nothing is cached on disk as afinal does.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(64);
	private final Map<View, String> mPending = new WeakHashMap<View, String>();
	private Displayer mDisplayer = new Displayer() {
		@Override
		public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
			((ImageView) imageView).setImageBitmap(bitmap);
		}

		@Override
		public void loadFailDisplay(View imageView, Bitmap bitmap) {
			if (bitmap != null) {
				((ImageView) imageView).setImageBitmap(bitmap);
			}
		}
	};

	private FinalBitmap() {
	}

	/**
	 * Each call builds a new instance with its own cache, thread pool and pending map, and the
	 * context is ignored; afinal's create hands back one shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configDisplayer(Displayer displayer) {
		mDisplayer = displayer;
		return this;
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, null, null);
	}

	public void display(final View imageView, final String uri, Bitmap loadingBitmap, Bitmap loadfailBitmap) {
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingBitmap(loadingBitmap);
		config.setLoadfailBitmap(loadfailBitmap);
		Bitmap cached = mCache.get(uri);
		if (cached != null) {
			mPending.remove(imageView);
			mDisplayer.loadCompletedisplay(imageView, cached, config);
			return;
		}
		if (loadingBitmap != null && imageView instanceof ImageView) {
			((ImageView) imageView).setImageBitmap(loadingBitmap);
		}
		mPending.put(imageView, uri);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(uri);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(mPending.get(imageView))) {
							return;
						}
						mPending.remove(imageView);
						if (bitmap == null) {
							mDisplayer.loadFailDisplay(imageView, config.getLoadfailBitmap());
						} else {
							mCache.put(uri, bitmap);
							mDisplayer.loadCompletedisplay(imageView, bitmap, config);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String uri) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			byte[] data = out.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
