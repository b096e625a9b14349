/*
 * Wraps Glide to load an image URL into an ImageView with full disk caching and a caller's
 * listener. Two variants append the media token from AppPreferences and hide a companion TextView
 * or ImageView once the image arrives. Both variants go through loadImage, so caching and retry
 * behaviour is set in one place. configureGlide lowers Glide's memory category for the given
 * context.
 */
package com.rensalor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {


    public static void loadImage(
            Context context,
            final ImageView imageView,
            String imageUrl,
            final Integer placeHolder,
            RequestListener<Drawable> callBack) {

        // A null context makes the call a no-op: nothing loads and the listener is never called.
        if (context != null) {
            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk,
            // and both the memory cache and the network stay allowed.
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(context)
                            .load(imageUrl)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false)
                                    .onlyRetrieveFromCache(false));
            requestBuilder.listener(callBack);
            // If the first request fails, Glide runs this second plain request for the same URL,
            // without the options above.
            requestBuilder.error(Glide.with(context).load(imageUrl));
            requestBuilder.into(imageView);
        }
    }


    public static void loadImageHideText(
            Context context,
            final ImageView imageView,
            String imageUrl,
            final TextView textView) {

        // The token is joined with "?tk=", so imageUrl is expected to carry no query string of its
        // own.
        loadImage(context,
                imageView,
                imageUrl + "?tk=" + AppPreferences.getMediaToken(),
                null,
                new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling,
                        // including the error request; the text stays visible.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The text is hidden only once an image is ready; a null textView is
                        // allowed.
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
    }

    public static void loadImageHideImage(
            Context context,
            final ImageView imageView,
            String imageUrl,
            final ImageView imageToHide,
            int placeholder) {

        loadImage(context,
                imageView,
                imageUrl + "?tk=" + AppPreferences.getMediaToken(),
                null,
                new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // imageToHide is hidden only when an image is ready, and stays visible if
                        // loading fails.
                        if (imageToHide != null) {
                            imageToHide.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
    }

    public static void configureGlide(final Context context) {
        GlideBuilder glideBuilder = new GlideBuilder();
        glideBuilder.setMemoryCache(new LruResourceCache(20000));
        glideBuilder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, 20000));
        // MemoryCategory.LOW shrinks Glide's memory cache and bitmap pool below their normal size.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
    }
}
