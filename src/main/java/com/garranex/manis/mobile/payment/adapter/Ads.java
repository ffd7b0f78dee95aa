/*
 * Supplies ViewPager pages, one per image URL in the ads list, each inflated from
 * helpers_ads_content. Bitmaps are shared through the BitmapCache passed in: a cached one is drawn
 * at once, otherwise the URL is fetched through the ImageLoader from MySingleton and the result is
 * stored in the cache before it becomes the image's background. The inflated view doubles as the
 * page key, which isViewFromObject and destroyItem rely on.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import java.util.List;

public class Ads extends PagerAdapter { //pager adapter for the ads slide show
    private LayoutInflater layoutInflater = null;
    private Context context = null;
    private final List<String> ads;
    private BitmapCache bitmapCache = null;

    public Ads(Context context, List<String> ads, BitmapCache bitmapCache){ //intialize
        this.context = context;
        this.ads = ads;
        this.bitmapCache = bitmapCache;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Equality works because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int newPosition){ //handle view item for ads
        View view = layoutInflater.inflate(R.layout.helpers_ads_content, container,false);
        final NetworkImageView image = view.findViewById(R.id.image);
        // The URL is the cache key, so an ad already in the cache is not requested again.
        if (this.bitmapCache.getBitmap(ads.get(newPosition)) == null){
            MySingleton.getInstance(this.context).getImageLoader().get(ads.get(newPosition), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null){ //if a bitmap was loaded, put it in the bitmap cache
                        bitmapCache.addBitmap(ads.get(newPosition), response.getBitmap());

                        BitmapDrawable bitmap = new BitmapDrawable(context.getResources(),
                                bitmapCache.getBitmap(ads.get(newPosition)));
                        image.setBackground(bitmap); //and set the bitmap to image
                        Log.d("Ads", "not null");
                    }else{
                        // Volley's ImageLoader can call onResponse right away with a null bitmap
                        // while the request is still running; that call only logs, and a later
                        // call with the bitmap sets the image.
                        Log.d("Ads", "null");
                    }
                }

                // Errors are ignored, leaving the page without a background image.
                @Override
                public void onErrorResponse(VolleyError error) {}
            });
        }else{ //and here if bitmap is already cached
            image.setBackground(new BitmapDrawable(context.getResources(),
                    bitmapCache.getBitmap(ads.get(newPosition))));
        }

        // Index 0 inserts the page at the front of the container; the same view is then returned
        // as the page key.
        container.addView(view,0);
        return view;
    }

}
