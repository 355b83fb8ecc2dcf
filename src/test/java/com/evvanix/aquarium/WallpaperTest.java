package com.evvanix.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallpaper's jobs, driven as the phone drives them, through WallpaperHost. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    WallpaperHost host = new WallpaperHost();

    @After
    public void close() {
        host.play("close");
    }

    Actor background() {
        return host.stage().getActors().first();
    }

    /** The width of the texture an image shows: 720 for the portrait background, 1280 for the landscape one. */
    static int textureWidth(Actor image) {
        return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion().getTexture().getWidth();
    }

    /** Puts a fish where a finger can reach it and touches its middle. */
    Myfish touchAFish() {
        Myfish fish = host.fish().get(0);
        fish.posX = 300;
        fish.posY = 600;
        host.play("touch " + host.middleX(fish) + " " + host.middleY(fish));
        return fish;
    }

    @Test
    public void startsWithTheBackgroundStretchedAndTenFish() {
        host.start(1080, 1920);
        assertEquals(720, textureWidth(background()));
        assertEquals(1080, background().getWidth(), 0);
        assertEquals(1920, background().getHeight(), 0);
        assertEquals(10, host.fish().size());
        for (Myfish fish : host.fish()) {
            assertEquals(1.5f, fish.getScale(), 0);
        }
    }

    @Test
    public void sceneFitsTheScreen() {
        // The first resize builds the scene even in landscape: the landscape texture, fish by height / 720.
        host.start(2400, 1080);
        assertEquals(1280, textureWidth(background()));
        assertEquals(1.5f, host.fish().get(0).getScale(), 0);
        Stage landscape = host.stage();
        host.resize(2000, 1000);
        host.settle();
        assertSame(landscape, host.stage());
        assertEquals(2400, host.fish().get(0).getSw(), 0);
        // Portrait: the portrait texture, fish by width / 720.
        host.resize(1080, 2400);
        host.settle();
        assertNotSame(landscape, host.stage());
        assertEquals(720, textureWidth(background()));
        assertEquals(2400, background().getHeight(), 0);
        assertEquals(1.5f, host.fish().get(0).getScale(), 0);
        // Only the stage in use holds a shader: the placeholder and the landscape stage were released.
        assertEquals(1, ShaderProgram.getNumManagedShaderPrograms());
    }

    @Test
    public void touchingAFishStartlesItWithTheSound() {
        host.start(1080, 1920);
        host.play("touch 540 20");
        for (Myfish fish : host.fish()) {
            assertFalse(fish.isRun);
        }
        assertFalse(host.fish().get(0).music.isPlaying());
        Myfish fish = touchAFish();
        assertTrue(fish.isRun);
        assertEquals(0.1f, fish.animtime, 0);
        assertEquals(0.1f, (fish.direction == Myfish.Left ? fish.aniLeft : fish.aniRight).getFrameDuration(), 0);
        assertTrue(fish.music.isPlaying());
    }

    @Test
    public void touchSoundTurnedOffInSettingsStaysSilent() {
        host.play("settings");
        host.start(1080, 1920);
        assertEquals("关", MyWallpaperListener.soundSetting);
        Myfish fish = touchAFish();
        assertTrue(fish.isRun);
        assertFalse(fish.music.isPlaying());
    }

    @Test
    public void bubblesRiseInPairsAndComeBackFromBelow() throws InterruptedException {
        host.start(1080, 1920);
        // The ticks are handled on the GL thread, with the drawing, not on Android's main thread.
        Thread.sleep(1500);
        List<Image> bubbles = host.bubbles();
        assertEquals(2, bubbles.size());
        float y = bubbles.get(0).getY();
        host.run(2);
        assertEquals(4, host.bubbles().size());
        assertTrue(bubbles.get(0).getY() > y);
        // One bubble at the top with its action done, one still held there by its action.
        final Image done = bubbles.get(0);
        final Image held = bubbles.get(1);
        final MoveToAction hold = Actions.moveTo(held.getX(), 2000, 100);
        Gdx.app.postRunnable(() -> {
            done.clearActions();
            done.setY(1920);
            held.clearActions();
            held.setY(2000);
            held.addAction(hold);
        });
        host.settle();
        host.run(0.7f);
        for (Image bubble : new Image[] {done, held}) {
            assertTrue(bubble.getY() < 300);
            assertEquals(2020, ((MoveToAction) bubble.getActions().first()).getY(), 0);
        }
        assertSame(hold, held.getActions().first());
    }

    @Test
    public void disposeStopsTheTicksAndReleasesTheArt() throws InterruptedException {
        host.start(1080, 1920);
        // As on the phone, nothing draws after dispose: the GL thread stops first.
        ((GLSurfaceView) ((AndroidGraphics) Gdx.graphics).getView()).surfaceDestroyed(host.holder);
        Gdx.app.getApplicationListener().dispose();
        Array<Runnable> ticks = ((AndroidApplicationBase) Gdx.app).getRunnables();
        synchronized (ticks) {
            ticks.clear();
        }
        Thread.sleep(2100);
        // Run what was posted since as the GL thread would: a tick of a live timer puts bubbles back.
        Runnable[] posted;
        synchronized (ticks) {
            posted = ticks.toArray(Runnable.class);
        }
        for (Runnable tick : posted) {
            tick.run();
        }
        assertEquals(0, host.stage().getActors().size);
        assertEquals(0, Texture.getNumManagedTextures());
        assertEquals(0, ShaderProgram.getNumManagedShaderPrograms());
    }

    @Test
    public void wallpaperEventsReachTheListener() {
        host.start(1080, 1920);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            host.play("hide");
            host.play("show");
            host.play("scroll 0.5");
            host.system.preview = true;
            host.play("hide");
            host.play("show");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("LWPresume"));
        assertTrue(printed.toString().contains("offsetChange"));
        assertTrue(printed.toString().contains("isPreview"));
    }
}
