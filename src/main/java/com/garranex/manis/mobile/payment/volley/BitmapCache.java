/*
 * Keeps decoded bitmaps in memory by string key, within a budget of one eighth of the heap limit
 * counted in kilobytes; once the budget is passed, the least recently used entries are evicted
 * first.
 */
package com.garranex.manis.mobile.payment.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    private LruCache<String, Bitmap> memoryCache;

    public BitmapCache() {
        // This is the heap ceiling in kilobytes, so a 256 MB limit gives 262144 and cacheSize
        // comes to 32768.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in kilobytes, as cacheSize is.
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    public void addBitmap(String key, Bitmap bitmap) {
        // Only the first bitmap stored under a key is kept, and a later call with the same key
        // leaves it in place; the lookup also marks that entry as most recently used.
        if(getBitmap(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null when the key was never added or has since been evicted.
     */
    public Bitmap getBitmap(String key) {
        return memoryCache.get(key);
    }
}
