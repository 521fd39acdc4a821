package com.dravavan;

import com.soomla.SoomlaApp;

/**
 * Default Soomla Application class. Initializes Soomla objects.
 */
public class SSApplication extends SoomlaApp {

	
    @Override
    public void onCreate() {
        // Force AsyncTask to be loaded before SoomlaApp initializes.
        try {
            // Loads AsyncTask on the main thread first so its internal handler binds to the main
            // looper.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored.
        }

        super.onCreate();
    }
}
