package com.obratix.android.uo;

import android.app.Application;

/**
 * The manifest's application: loads the game's settings from the manifest meta-data before any
 * activity asks BSGameInfo for them.
 */
public class BSGameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BSGameInfo.loadFromManifest(this);
    }
}
