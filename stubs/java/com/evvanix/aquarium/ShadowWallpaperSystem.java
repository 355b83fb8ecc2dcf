/*
 * Stand-in for the wallpaper system's side of WallpaperService.Engine. On the phone the system's attach
 * and window set preview, visibility and the touch flag; here the host sets them and reads the flag back.
 */
package com.evvanix.aquarium;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperSystem {
    boolean preview;
    boolean visible;
    boolean touchEventsEnabled;

    @Implementation
    protected boolean isPreview() {
        return preview;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected void setTouchEventsEnabled(boolean enabled) {
        touchEventsEnabled = enabled;
    }
}
