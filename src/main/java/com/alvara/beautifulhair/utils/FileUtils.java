package com.alvara.beautifulhair.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	/** A file name from the current time, without extension. */
	public static String createFileName() {
		// Millisecond precision: two calls within one millisecond give the same name.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	/** Writes the bitmap as a JPEG, making the folder first; false when it cannot be written. */
	public static boolean savePhoto(Bitmap bitmap, File file) {
		// The file needs a parent; if the folder cannot be made, opening the stream fails and
		// false is returned.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
