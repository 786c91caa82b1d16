/*
 * Holds bitmaps by id through soft references, so the garbage collector may reclaim them under
 * memory pressure. It also clears the whole map when the application reports low memory. The
 * constructor registers the instance with the application, and all map access is synchronized.
 */
package com.lorsarix.crimecity.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorsarix.crimecity.CrimeCityApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryImageCache implements CrimeCityApplication.OnLowMemoryListener {

	private final HashMap<String, SoftReference<Bitmap>> mSoftCache;

	public MemoryImageCache(Context context) {
		mSoftCache = new HashMap<String, SoftReference<Bitmap>>();

		// Register ourselves to care about low memory situations.
		CrimeCityApplication application = CrimeCityApplication.getCrimeCityApplication(context);
		application.registerOnLowMemoryListener(this);
	}

	/**
	 * Returns null both for an unknown id and for an entry whose bitmap was reclaimed. A reclaimed
	 * entry is removed so empty references do not pile up.
	 */
	public synchronized Bitmap get(final String id) {
		SoftReference<Bitmap> bitmapReference = mSoftCache.get(id);
		if (bitmapReference == null) {
			return null;
		}
		final Bitmap bitmap = bitmapReference.get();

		if (bitmap == null) {
			mSoftCache.remove(id);
			return null;
		} else {
			return bitmap;
		}
	}

	public synchronized void put(String id, Bitmap bitmap) {
		mSoftCache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public synchronized void flush() {
		mSoftCache.clear();
	}

	@Override
	public void onLowMemoryReceived() {

		flush();
	}
}
