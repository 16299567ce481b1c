package com.app.gangup.utility.bmploader;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * A folder of the app's cache directory holding the chat images as files.
 */
public class BmpFileCache {
    private static final String TAG = BmpFileCache.class.getSimpleName();
    private static final String CACHE_DIR_NAME = "chat_images";
    private final File cacheDir;

    public BmpFileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.e(TAG, "BmpFileCache: cannot create " + cacheDir.getPath());
        }
    }

    /**
     * @param name file name, e.g. "42.jpg"
     * @return the file of that name in the cache folder (it need not exist)
     */
    public File getFile(String name) {
        return new File(cacheDir, name);
    }

    /**
     * Deletes every file of the cache folder.
     */
    public void clearCacheDir() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete()) {
                Log.e(TAG, "clearCacheDir: cannot delete " + file.getPath());
            }
        }
    }
}
