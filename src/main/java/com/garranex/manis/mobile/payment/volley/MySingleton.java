/*
 * Holds one Volley request queue and one image loader for the whole process. The first call to
 * getInstance builds both, and later calls return the same instance whatever context they pass.
 * The loader keeps downloaded bitmaps in a BitmapCache, keyed by URL.
 */
package com.garranex.manis.mobile.payment.volley;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue and image loader. */
public class MySingleton {
    /**
     * Created lazily by getInstance and never cleared here, so it lives as long as the class does.
     */
    private static MySingleton instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private MySingleton(Context context) {
        // The queue holds the application context, not the caller's, so the shared instance does
        // not keep the first caller alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        final BitmapCache bitmapCache = new BitmapCache();
        // Adapts BitmapCache to Volley's ImageCache: a lookup miss lets the loader fetch, and each
        // fetched bitmap is stored under its URL.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return bitmapCache.getBitmap(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmapCache.addBitmap(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two queues.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
