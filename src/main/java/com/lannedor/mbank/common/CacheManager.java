/*
 * Singleton over the app's cache folder: loadFile gives the file of that name in it.
 */
package com.lannedor.mbank.common;

import com.lannedor.mbank.MBankApplication;

import java.io.File;

public class CacheManager {

    private static CacheManager instance;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public File loadFile(String name) {
        return new File(MBankApplication.appContext.getCacheDir(), name);
    }
}
