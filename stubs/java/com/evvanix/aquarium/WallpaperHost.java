/*
 * The start, standing in for the phone's wallpaper system under Robolectric: it binds MyWallpaperService,
 * gives its engine a surface of -Dscreen=WxH, shows it and plays the host events in -Dsteps, printing once a
 * second what a person would see and hear.
 *   mvn test -Dtest=WallpaperHost -Dscreen=1080x1920 -Dsteps="wait 3; touch fish; wait 2; close"
 */
package com.evvanix.aquarium;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
    static final String STEPS = "wait 3; touch fish; wait 2; rotate; wait 2; hide; show; scroll 0.5; close";
    /** How long the bubble tone lasts, as the phone's decoder would tell. */
    static final int SOUND_MILLIS = 400;

    ServiceController<MyWallpaperService> controller;
    WallpaperService.Engine engine;
    SurfaceHolder holder;
    ShadowWallpaperSystem system;
    int width;
    int height;

    @Test
    public void run() {
        String[] screen = System.getProperty("screen", "1080x1920").split("x");
        start(Integer.parseInt(screen[0]), Integer.parseInt(screen[1]));
        for (String step : System.getProperty("steps", STEPS).split(";")) {
            play(step.trim());
        }
    }

    /** Binds the service, gives its engine a surface of width x height and shows it. */
    void start(int width, int height) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
        controller = Robolectric.buildService(MyWallpaperService.class).create();
        engine = controller.get().onCreateEngine();
        system = Shadow.extract(engine);
        holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        resize(width, height);
        play("show");
    }

    void play(String step) {
        System.out.println("> " + step);
        String[] word = step.split("\\s+");
        switch (word[0]) {
            case "wait":
                run(Float.parseFloat(word[1]));
                return;
            case "touch":
                if (word[1].equals("fish")) {
                    touchFish();
                } else {
                    touch(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                }
                break;
            case "rotate":
                resize(height, width);
                break;
            case "hide":
            case "show":
                system.visible = word[0].equals("show");
                engine.onVisibilityChanged(system.visible);
                break;
            case "scroll":
                engine.onOffsetsChanged(Float.parseFloat(word[1]), 0, 0, 0, 0, 0);
                break;
            case "settings":
                // As the picker's Settings button does: open the settings and tap the box once.
                ActivityController<MySettingActivity> settings = Robolectric.buildActivity(MySettingActivity.class).setup();
                CheckBox box = (CheckBox) settings.get().<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
                box.performClick();
                System.out.println("touch sound " + (box.isChecked() ? "on" : "off"));
                settings.pause().stop().destroy();
                return;
            case "close":
                engine.onSurfaceDestroyed(holder);
                engine.onDestroy();
                controller.destroy();
                return;
            default:
                System.out.println("no such step: " + step);
                return;
        }
        settle();
        if (word[0].equals("touch")) {
            print();
        }
    }

    void resize(int width, int height) {
        this.width = width;
        this.height = height;
        System.out.println("screen " + width + "x" + height);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
    }

    /** A finger down and up at screen pixels (x from the left, y from the top). */
    void touch(float x, float y) {
        if (!system.touchEventsEnabled) {
            System.out.println("touch refused: the wallpaper has not asked for touches");
            return;
        }
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Aims at the middle of the first fish on screen, as a person would. */
    void touchFish() {
        for (Myfish fish : fish()) {
            if (onScreen(fish)) {
                touch(middleX(fish), middleY(fish));
                return;
            }
        }
        System.out.println("no fish on screen");
    }

    /** Keeps Android's main looper running in real time and prints once a second what is seen and heard. */
    void run(float seconds) {
        long start = System.currentTimeMillis();
        long printed = start;
        long now = start;
        while (now - start < seconds * 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            now = System.currentTimeMillis();
            if (now - printed >= 1000) {
                printed = now;
                print();
            }
        }
    }

    /** Keeps the main looper running until the wallpaper has drawn two more frames, so that it has taken the last event in. */
    void settle() {
        long frame = Gdx.graphics.getFrameId();
        for (int i = 0; i < 1000 && Gdx.graphics.getFrameId() < frame + 2; i++) {
            run(0.01f);
        }
    }

    void print() {
        StringBuilder line = new StringBuilder();
        List<Myfish> fishes = fish();
        for (Myfish fish : fishes) {
            if (onScreen(fish)) {
                line.append("fish at ").append(Math.round(middleX(fish))).append(',').append(Math.round(middleY(fish)))
                        .append(fish.direction == Myfish.Left ? " left" : " right").append(fish.isRun ? " startled; " : "; ");
            }
        }
        boolean playing = !fishes.isEmpty() && fishes.get(0).music.isPlaying();
        System.out.println(line + "bubbles rising: " + bubbles().size() + "; sound " + (playing ? "playing" : "silent"));
    }

    Stage stage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    List<Myfish> fish() {
        List<Myfish> fish = new ArrayList<Myfish>();
        Stage stage = stage();
        if (stage != null) {
            for (Actor actor : stage.getActors()) {
                if (actor instanceof Myfish) {
                    fish.add((Myfish) actor);
                }
            }
        }
        return fish;
    }

    /** The bubbles on the stage below the top of the screen: every image but the background. */
    List<Image> bubbles() {
        List<Image> bubbles = new ArrayList<Image>();
        Stage stage = stage();
        if (stage != null) {
            for (Actor actor : stage.getActors()) {
                if (actor instanceof Image && actor != stage.getActors().first() && actor.getY() < height) {
                    bubbles.add((Image) actor);
                }
            }
        }
        return bubbles;
    }

    boolean onScreen(Myfish fish) {
        return middleX(fish) > 0 && middleX(fish) < width && middleY(fish) > 0 && middleY(fish) < height;
    }

    float middleX(Myfish fish) {
        return fish.posX + fish.frameWidth * fish.scale / 2;
    }

    /** Screen pixels count from the top; the stage counts from the bottom. */
    float middleY(Myfish fish) {
        return height - fish.posY - fish.frameHeight * fish.scale / 2;
    }
}
