package com.evvanix.aquarium;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The wallpaper's settings screen: one box for the touch sound. It writes the preference that
 * MyWallpaperListener.resize reads into soundSetting, "关" for off and "开" for on.
 */
public class MySettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file libGDX's Preferences reads on Android, under the same key.
        final SharedPreferences preferences = getSharedPreferences("Galaxy Inc", MODE_PRIVATE);
        CheckBox sound = new CheckBox(this);
        sound.setText("Touch sound");
        sound.setChecked(!preferences.getString("Galaxy Inc", "").equals("关"));
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putString("Galaxy Inc", isChecked ? "开" : "关").apply();
            }
        });
        setContentView(sound);
    }
}
