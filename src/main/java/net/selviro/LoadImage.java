package net.selviro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads images on a thread of their own; a failed download gives null.
 */
public class LoadImage {

	/**
	 * Sends h.obtainMessage(what, bitmap) once the image is read.
	 */
	public void getBitmapByThread(final String url, final Handler h, final int what) {
		new Thread() {
			public void run() {
				h.sendMessage(h.obtainMessage(what, getBitmap(url)));
			}
		}.start();
	}

	/**
	 * Calls l.onLoad on the main thread once the image is read.
	 */
	public void setOnLoadListener(final String url, final OnLoadListener l) {
		final Handler h = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				h.post(new Runnable() {
					public void run() {
						l.onLoad(bitmap);
					}
				});
			}
		}.start();
	}

	private static Bitmap getBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
