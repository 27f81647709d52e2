/*
 * Sets up the whole process before any activity runs. It initialises the Parse SDK with a server
 * address read from the manifest's application meta-data, then the shared ImageLoader with default
 * settings, which the list adapter later uses.
 */
package com.evveto.amjidsabrilastkalam;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;

public class ParseApplication extends Application {
    // Parse reads com.parse.APPLICATION_ID and com.parse.CLIENT_KEY itself; the server address is ours
    static final String SERVER_URL = "com.parse.SERVER_URL";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Bundle settings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // If the meta-data has no such key, getString returns null and Parse is built without
            // a server address.
            Parse.initialize(new Parse.Configuration.Builder(this).server(settings.getString(SERVER_URL)).build());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Error", e.getMessage());
        }
        // This sits outside the try, so the image loader is initialised even when the package
        // lookup fails.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
