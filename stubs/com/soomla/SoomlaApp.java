package com.soomla;

import android.app.Application;

/**
 * Stand-in for the Soomla store SDK's application class, which is not served here.
 */
public class SoomlaApp extends Application {
}
