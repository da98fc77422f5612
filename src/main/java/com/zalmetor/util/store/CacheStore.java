/*
 * Saves strings or byte arrays as files in the app's private file directory, keyed by file name,
 * and reads them back as a string. One shared instance is created on first request. The static
 * context must be set before any read or write, because both look up the file through it. Each
 * write runs on a new background thread, so a read made right after a write may still see the old
 * content or no file at all.
 */
package com.zalmetor.util.store;

import android.content.Context;

import com.zalmetor.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Cache the object in file
 */
public class CacheStore {

    private static final String TAG = "jhq.CacheStore";

    private static CacheStore instance;

    public static CacheStore getInstance() {
        if (instance == null)
            instance = new CacheStore();
        return instance;
    } // end getInstance()

    /**
     * Must be assigned before getCache or writeCache runs, since both call getFileStreamPath on
     * it.
     */
    public static Context context;

    public String getCache(String name) {
        File file = context.getFileStreamPath(name);
        String cacheString = null;
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                // The buffer is sized from available(), which for a local file is the count of
                // remaining bytes, and the text is decoded with the platform default charset.
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);
                stream.close();
                cacheString = new String(bytes);
                AppLog.d(TAG, "getCache of " + name + ":" + cacheString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when the file does not exist or reading it throws.
        return cacheString;
    } // end getCache(String name)

    public void writeCache(String data, String name) {
        writeCache(data.getBytes(), name);
    }

    public void writeCache(final byte[] data,
            final String filename) {
        new Thread(new Runnable() {

            public void run() {
                File file = context.getFileStreamPath(filename);
                // Null or empty data returns before the delete, so any existing cache file is left
                // as it was.
                if ((data == null)
                        || (data.length == 0))
                    return;
                file.delete();
                try {
                    FileOutputStream stream = new FileOutputStream(
                            file);
                    if (stream != null) {
                        stream.write(data);
                        stream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } // end run()
        }).start();
    } // end writeCache(byte[] data, String filename)
}
