package com.app.gangup.utility.bmploader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Decoded chat images kept in memory by image name.
 */
public class BmpMemoryCache {
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public void clear() {
        cache.clear();
    }
}
