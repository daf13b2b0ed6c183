package com.renvotia.applock100;

import android.app.Application;
import android.util.Log;

import com.parse.Parse;

/**
 * Process-wide setup that runs before any activity or DataService in the process.
 */
public class ApplockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Parse keeps its setup in statics and refuses a second initialize in the same process; a
        // device creates the Application once, Robolectric once per test.
        try {
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(getString(R.string.parse_app_id))
                    .server(getString(R.string.parse_server_url))
                    .build());
        } catch (IllegalStateException e) {
            Log.d("ApplockApplication", "Parse already initialized");
        }
    }
}
