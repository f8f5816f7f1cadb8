/*
 * Stand-in for afinal's BitmapDisplayConfig (the afinal library is served by no registry):
 * the loading and failure bitmaps of one display call.
 */
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

/**
 * Lacks afinal's size and animation settings.
 */
public class BitmapDisplayConfig {
	private Bitmap loadingBitmap;
	private Bitmap loadfailBitmap;

	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}

	public Bitmap getLoadfailBitmap() {
		return loadfailBitmap;
	}

	public void setLoadfailBitmap(Bitmap loadfailBitmap) {
		this.loadfailBitmap = loadfailBitmap;
	}
}
