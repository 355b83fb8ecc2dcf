package com.evvanix.aquarium;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The service Android binds for the wallpaper. libGDX's engine hands it a surface and runs
 * MyWallpaperListener on its GL thread.
 */
public class MyWallpaperService extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Without this Android sends the wallpaper no touches, and no fish can be startled.
        config.getTouchEventsForLiveWallpaper = true;
        initialize(new MyWallpaperListener(), config);
    }
}
