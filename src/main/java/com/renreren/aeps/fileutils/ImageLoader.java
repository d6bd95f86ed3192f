/*
 * Shows a remote picture in an ImageView. DisplayImage checks the optional in-memory cache; on a
 * miss it starts a new thread that downloads and decodes the picture, then posts the view update
 * to the main thread through the handler. The cache is a static map shared by all loaders and
 * guarded by synchronizing on the map itself. Only successful loads are stored, so a failed url is
 * tried again on the next call. DisplayImage must be called on the main thread, since it touches
 * the views directly.
 */
package com.renreren.aeps.fileutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renreren.aeps.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures over HTTP on a background thread and sets them on the UI thread.
 */
public class ImageLoader {

    private static final Map<String, Bitmap> memoryCache = new HashMap<>();

    private final boolean useMemoryCache;

    private final Handler handler;

    /**
     * With useMemoryCache, a picture loaded once is kept for the life of the process and shown
     * again without a download.
     */
    public ImageLoader(Context context, boolean useMemoryCache) {
        this.useMemoryCache = useMemoryCache;
        // The main looper, so posted runnables can touch views whatever thread created the loader.
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * Shows the picture at url in imageView. The progress bar, when given, is visible while
     * loading. When the picture cannot be loaded the view keeps its image, or is hidden if
     * hideOnError.
     */
    public void DisplayImage(final String url, final ImageView imageView, final ProgressBar progressBar,
                             final boolean hideOnError) {
        if (useMemoryCache) {
            Bitmap cached;
            synchronized (memoryCache) {
                cached = memoryCache.get(url);
            }
            if (cached != null) {
                imageView.setImageBitmap(cached);
                // A cache hit leaves the progress bar untouched.
                return;
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // One new thread per miss; two calls for the same url download twice, and the later bitmap
        // stays cached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null && useMemoryCache) {
                    synchronized (memoryCache) {
                        memoryCache.put(url, bitmap);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (hideOnError) {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 15 seconds and end in the catch.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Redirects are followed, though HttpURLConnection does not follow one between http
            // and https.
            connection.setInstanceFollowRedirects(true);
            InputStream is = connection.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, which the caller treats
                // as a failure.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            // An error status also lands here, since getInputStream throws for it.
            Utils.logE(e.toString());
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path and releases the connection.
                connection.disconnect();
            }
        }
    }
}
