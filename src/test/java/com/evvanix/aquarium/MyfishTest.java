/*
 * Tests how one fish turns at the screen edges and moves when startled. The fish is a new Myfish
 * built from the texture, frames and music of the first fish the running wallpaper put on its
 * stage. Each test sets fields directly, then calls draw or update once. The host is started at
 * 1080x1920 before each test and closed after.
 */
package com.evvanix.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a fish swims and turns, on a fish made from the texture and music the running wallpaper loaded. */
@RunWith(RobolectricTestRunner.class)
public class MyfishTest {
    WallpaperHost host = new WallpaperHost();
    Myfish fish;
    TextureRegion drawn;
    /**
     * Every Batch call comes to this handler. A draw call stores its first argument in drawn, so a
     * test can check through isFlipX which way the last drawn frame faced.
     */
    Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class},
            (proxy, method, args) -> drawn = method.getName().equals("draw") ? (TextureRegion) args[0] : drawn);

    @Before
    public void makeAFish() {
        host.start(1080, 1920);
        Myfish swimming = host.fish().get(0);
        // The fish is kept off the stage, so only this test's own calls move it.
        fish = new Myfish(swimming.texture, 1080, 1920, swimming.fishPoints, swimming.music);
        fish.setScale(1.5f);
    }

    @After
    public void close() {
        host.play("close");
    }

    @Test
    public void leftSwimmerPastTheLeftEdgeTurnsRightCalmsAndComesBackFromTheLeft() {
        fish.direction = Myfish.Left;
        fish.isRun = true;
        fish.posX = -fish.frameWidth * 1.5f;
        fish.draw(batch, 1);
        assertEquals(Myfish.Right, fish.direction);
        assertFalse(fish.isRun);
        assertTrue(fish.posX <= -fish.frameWidth && fish.posX >= -1080);
        assertTrue(drawn.isFlipX());
    }

    @Test
    public void rightSwimmerPastTheRightEdgeTurnsLeftAndWaitsAtTwiceTheWidth() {
        fish.direction = Myfish.Right;
        fish.posX = 1080 + fish.frameWidth * 1.5f;
        fish.draw(batch, 1);
        assertEquals(Myfish.Left, fish.direction);
        // 2160 is twice the 1080 screen width.
        assertEquals(2160, fish.posX, 0);
        assertFalse(drawn.isFlipX());
    }

    @Test
    public void startledFishRunsAndRises() {
        fish.direction = Myfish.Left;
        fish.isRun = true;
        fish.posX = 500;
        fish.posY = 500;
        fish.speedY = 0;
        // One update of a startled left swimmer at (500, 500) with speedY 0 moves it 8 px left and
        // 1 px up.
        fish.update();
        assertEquals(492, fish.posX, 0);
        assertEquals(501, fish.posY, 0);
    }
}
