/*
 * Keeps drawables in one shared, memory-bounded LRU map keyed by string. getInstance builds the
 * instance lazily from the application context, and the byte budget is derived from the device's
 * per-app memory class. Entries are weighed by bitmap byte count, so eviction follows pixel memory
 * rather than entry count.
 */
package com.selraren.oni.situation.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

/**
 * このクラスはシチュエーションの画像をキャッシュします。
 */
public class SituationImageCache {

	private Context mContext;
	private LruCache<String, Drawable> mImageCache;
	private static final int SIZE_DEFAULT_CACHE = 4;

	private static SituationImageCache sSharedInstance;

	public static SituationImageCache getInstance(Context context) {
		// A null context yields null instead of an instance.
		if (context == null) return null;
		if (sSharedInstance == null) {
			sSharedInstance = new SituationImageCache(
					context.getApplicationContext());
		}
		return sSharedInstance;
	}

	public SituationImageCache(Context context) {
		mContext = context;
		internalInit();
	}

	public void clear() {
		if (mImageCache == null) return;
		mImageCache.evictAll();
	}

	private void internalInit() {
		if (mContext == null) return;
		int cacheSize;
			ActivityManager am = ((ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE));
			// The budget is one eighth of the memory class in bytes, e.g. a 256 MB class gives
			// 256*1048576/8 = 33554432 bytes; without the service it falls back to 4 MiB.
			if (am != null)
				cacheSize = am.getMemoryClass() * (1024 * 1024) / 8;
			else
				cacheSize = SIZE_DEFAULT_CACHE * (1024 * 1024);
		mImageCache = new LruCache<String, Drawable>(
				cacheSize) {
			@Override
			protected int sizeOf(String key, Drawable value) {
				if (value instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
					if (bitmap != null) return bitmap.getByteCount();
				}
				// Drawables with no bitmap, or not bitmap-backed, weigh 1, so they barely count
				// against the byte budget.
				return 1;
			}
		};
	}

	public void setBitmapForKey(String key, Drawable drawable) {
		// An existing key is never overwritten, so the first drawable stored for a key stays until
		// evicted or cleared; the lookup also marks that entry as recently used.
		if (drawable == null || key == null || (getBitmapForKey(key) != null)) {
			return;
		}
		mImageCache.put(key, drawable);
	}

	public Drawable getBitmapForKey(String key) {
		return mImageCache.get(key);
	}

}
