package com.drasatia.app.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.LruCache;

import com.drasatia.app.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps decoded images in memory and downloaded image files on disk, both keyed by URL. The
 * instance lives in a retained fragment, so the memory cache outlives configuration changes and
 * fragment swaps of its activity.
 */
public class ImageCache {

    private static final String TAG = Logger.getTag(ImageCache.class);
    /**
     * 10 * 1024 * 1024 = 10485760 bytes; flush deletes files once their running total passes this.
     */
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private final LruCache<String, BitmapDrawable> mMemoryCache;
    private final File mDiskCacheDir;

    private ImageCache(ImageCacheParams params) {
        // Sizes are counted in kilobytes.
        mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // The +1 makes every entry count at least one unit. A 1000x1000 ARGB_8888 bitmap,
                // 4000000 bytes, counts as 3906 + 1 = 3907.
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
        mDiskCacheDir = params.diskCacheDir;
    }

    /**
     * Returns the cache kept in the fragment manager, creating it from params the first time.
     */
    static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        // Found by TAG, so every fetcher using this fragment manager shares one cache.
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            // The fragment holds no saved state, so losing the commit on state save costs nothing,
            // and adding it late does not throw.
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        // params are used only when no cache exists yet; params passed later are ignored.
        if (fragment.mImageCache == null) {
            fragment.mImageCache = new ImageCache(params);
        }
        return fragment.mImageCache;
    }

    BitmapDrawable getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    void addBitmapToMemCache(String key, BitmapDrawable drawable) {
        mMemoryCache.put(key, drawable);
    }

    /**
     * Returns the stored file's bytes, or null when the key has none.
     */
    byte[] getFromDiskCache(String key) {
        File file = getDiskCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Marks the file as recently used, so flush keeps it.
            file.setLastModified(System.currentTimeMillis());
            return readFully(in);
        } catch (IOException e) {
            Logger.e(TAG, "unable to read " + file, e);
            return null;
        }
    }

    void addToDiskCache(String key, byte[] data) {
        // The result is not checked: if the directory is missing, createTempFile throws and the
        // store is logged and skipped.
        mDiskCacheDir.mkdirs();
        try {
            // Written aside and renamed, so a reader never sees half a file.
            File temp = File.createTempFile("image", ".tmp", mDiskCacheDir);
            try (OutputStream out = new FileOutputStream(temp)) {
                out.write(data);
            }
            if (!temp.renameTo(getDiskCacheFile(key))) {
                // A failed rename leaves no temp file behind; the image is then only fetched again
                // next time.
                temp.delete();
            }
        } catch (IOException e) {
            Logger.e(TAG, "unable to store " + key, e);
        }
    }

    /**
     * Files are written as they arrive, so flushing brings the disk cache back within its size,
     * deleting the least recently used files first.
     */
    void flush() {
        File[] files = mDiskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        final Map<File, Long> used = new HashMap<>();
        for (File file : files) {
            used.put(file, file.lastModified());
        }
        // The times are captured first, so the sort compares fixed values even if a file is
        // touched meanwhile. Newest first, so the oldest files are the ones dropped.
        Arrays.sort(files, (a, b) -> Long.compare(used.get(b), used.get(a)));
        long total = 0;
        for (File file : files) {
            total += file.length();
            // Files of 6, 3 and 4 MB, newest first, give totals of 6, 9 and 13 MB, so only the 4
            // MB file goes. Once past the limit every older file goes, because the total only
            // grows.
            if (total > DISK_CACHE_SIZE) {
                file.delete();
            }
        }
    }

    private File getDiskCacheFile(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // The file name is the URL's MD5 in hex. Leading zeros are dropped, so some names are
            // shorter than 32 digits, but each URL still maps to one name.
            return new File(mDiskCacheDir, new BigInteger(1, digest).toString(16));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads to the end of the stream but leaves closing it to the caller.
     */
    static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static class ImageCacheParams {

        private final File diskCacheDir;
        /**
         * In kilobytes, like the LruCache sizes: 5 MB by default.
         */
        private int memCacheSize = 5 * 1024;

        /**
         * The disk cache is the named directory in the app's cache directory.
         */
        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * Sizes the memory cache as a share of the app's maximum memory; 0.25f is a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            // Divided by 1024 to give kilobytes. 0.25f of a 256 MB maximum gives 65536, that is 64
            // MB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * Holds the cache across configuration changes; it has no view.
     */
    public static class RetainFragment extends Fragment {

        private ImageCache mImageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained, so the fragment and its cache survive the activity being recreated.
            setRetainInstance(true);
        }
    }
}
