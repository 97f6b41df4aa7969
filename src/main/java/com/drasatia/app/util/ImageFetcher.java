package com.drasatia.app.util;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.drasatia.app.Logger;
import com.drasatia.app.VolleyHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images by URL into ImageViews off the main thread, decoded down to the image size. The
 * loading image shows until the bitmap arrives; an ImageCache keeps the results.
 */
public class ImageFetcher {

    private static final String TAG = Logger.getTag(ImageFetcher.class);
    /**
     * Two daemon threads are shared by all fetchers; daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private final Resources mResources;
    /**
     * Results are posted here, so views and mTasks are touched only on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The load each view waits for; only touched on the main thread.
     */
    private final Map<ImageView, LoadTask> mTasks = new WeakHashMap<>();
    private final Object mPauseWorkLock = new Object();
    /**
     * Read on pool threads while the main thread may change it, hence volatile.
     */
    private volatile ImageCache mImageCache;
    private volatile int mImageSize;
    private int mLoadingImageResId;
    private volatile boolean mExitTasksEarly;
    /**
     * Read and written only while holding mPauseWorkLock.
     */
    private boolean mPauseWork;

    public ImageFetcher(Context context, int imageSize) {
        mResources = context.getResources();
        mImageSize = imageSize;
    }

    /**
     * Images are decoded to at least this width and height in pixels, not much more.
     */
    public void setImageSize(int size) {
        mImageSize = size;
    }

    public void setLoadingImage(int resId) {
        mLoadingImageResId = resId;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    /**
     * Shows the image at the URL data in the view: at once from memory, else the loading image
     * until it is read from disk or downloaded. A later call for the same view replaces this one.
     */
    public void loadImage(Object data, ImageView imageView) {
        // The earlier load is cancelled without interrupting it. If it still finishes, run drops
        // its result because the view now maps to another task.
        LoadTask previous = mTasks.remove(imageView);
        if (previous != null) {
            previous.mFuture.cancel(false);
        }
        // A null URL leaves the view showing whatever it had.
        if (data == null) {
            return;
        }
        // The URL string is the key in both the memory and the disk cache.
        String url = String.valueOf(data);
        ImageCache cache = mImageCache;
        BitmapDrawable cached = cache != null ? cache.getBitmapFromMemCache(url) : null;
        if (cached != null) {
            imageView.setImageDrawable(cached);
            return;
        }
        imageView.setImageResource(mLoadingImageResId);
        LoadTask task = new LoadTask(url, imageView);
        mTasks.put(imageView, task);
        // mFuture is read only here on the main thread, so setting it after submit is enough.
        task.mFuture = EXECUTOR.submit(task);
    }

    /**
     * While true, loads wait before they start (e.g. during a fling).
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!pauseWork) {
                // Wakes loads waiting in fetch.
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * While true, loads end without loading or showing anything (the screen is paused).
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    public void flushCache() {
        final ImageCache cache = mImageCache;
        if (cache != null) {
            // Flushing lists and deletes files, so it runs on the pool rather than the calling
            // thread.
            EXECUTOR.execute(cache::flush);
        }
    }

    /**
     * Flushes the cache and lets go of it; it stays in the fragment manager for the next fetcher.
     */
    public void closeCache() {
        flushCache();
        // Loads already running keep the cache they read when they started.
        mImageCache = null;
    }

    private BitmapDrawable fetch(String url) throws IOException, InterruptedException {
        synchronized (mPauseWorkLock) {
            // Waits in a loop because wait can return spuriously; exit-early also ends the wait.
            while (mPauseWork && !mExitTasksEarly) {
                mPauseWorkLock.wait();
            }
        }
        if (mExitTasksEarly) {
            return null;
        }
        // Read once, so closeCache during this load does not switch caches half way through.
        ImageCache cache = mImageCache;
        byte[] data = cache != null ? cache.getFromDiskCache(url) : null;
        if (data == null) {
            // A failed download throws, so nothing is written to disk for it.
            data = download(url);
            if (cache != null) {
                cache.addToDiskCache(url, data);
            }
        }
        // Bytes that do not decode give null and no memory entry, though they stay on disk.
        Bitmap bitmap = decode(data, mImageSize);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
        if (cache != null) {
            cache.addBitmapToMemCache(url, drawable);
        }
        return drawable;
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(VolleyHelper.getUrl(url)).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return ImageCache.readFully(in);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Decodes at the largest power-of-two reduction that keeps both sides at least size.
     */
    private static Bitmap decode(byte[] data, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // A 4000x3000 image at size 1000: halving once gives 2000x1500, which still fits, but
        // 1000x750 does not, so inSampleSize is 2. Images smaller than size stay at 1 and are not
        // scaled up. Bytes that cannot be decoded leave both sides at -1, so the loop is skipped
        // and the next decode returns null.
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private class LoadTask implements Runnable {

        private final String mUrl;
        /**
         * Weak, so a pending load does not keep a closed screen's view alive.
         */
        private final WeakReference<ImageView> mImageView;
        private Future<?> mFuture;

        LoadTask(String url, ImageView imageView) {
            mUrl = url;
            mImageView = new WeakReference<>(imageView);
        }

        @Override
        public void run() {
            final BitmapDrawable drawable;
            try {
                drawable = fetch(mUrl);
            } catch (IOException | InterruptedException e) {
                if (Logger.ERROR)
                    Logger.e(TAG, "unable to load " + mUrl, e);
                return;
            }
            if (drawable == null) {
                return;
            }
            mHandler.post(() -> {
                ImageView imageView = mImageView.get();
                // The view may have been handed another image meanwhile.
                if (imageView != null && mTasks.get(imageView) == this) {
                    mTasks.remove(imageView);
                    // Checked again here, since the screen may have paused after the fetch ended.
                    if (!mExitTasksEarly) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            });
        }
    }
}
