/*
 * Runs a live wallpaper scene: ten swimming fish over a portrait or landscape background, with
 * bubbles rising from the bottom. create loads the textures, the shared sound and the fish once.
 * resize rebuilds the stage whenever the orientation the scene is built for changes, rescaling the
 * fish and remaking ten bubbles. render then acts and draws that stage each frame. A
 * java.util.Timer drives the bubbles from its own thread by posting work to the GL thread, where
 * the Handler releases bubbles in pairs and sends risen ones back to the bottom; the static
 * soundSetting, refreshed on resize, is read by each touched fish.
 */
package com.evvanix.aquarium;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MyWallpaperListener extends ApplicationAdapter implements AndroidWallpaperListener {
    /**
     * Read by every fish, which skips its sound when this equals a fixed off value; it is only set
     * in resize, so a changed preference takes effect on the next resize.
     */
    public static String soundSetting = "";
    /**
     * Scratch fields used only in create: each fish gets a freshly built list, so no two fish
     * share a list.
     */
    FishPoint fishPoint;
    List<FishPoint> fishPoints;
    private Texture texturebc;
    private Texture htexturebc;
    private Image horizontalBg;
    private Image verticalBg;

    private Texture texturefish;
    private Music music;
    private Myfish myfish1;
    private Myfish myfish2;
    private Myfish myfish3;
    private Myfish myfish4;
    private Myfish myfish5;
    private Myfish myfish6;
    private Myfish myfish7;
    private Myfish myfish8;
    private Myfish myfish9;
    private Myfish myfish10;

    int screenWidth;
    int screenHeight;

    /**
     * Ratios of screen size to the current background texture's size; fishScale takes the width
     * ratio in portrait and the height ratio in landscape.
     */
    private float mScreenWidthScale;
    private float mScreenHeightScale;
    private float fishScale;

    /**
     * isVertical is the orientation this resize asks for, wasVertical the one the scene is built
     * for; a rebuild happens only when they differ, and wasVertical starting false makes the first
     * resize always rebuild.
     */
    private boolean isVertical = true;
    private boolean wasVertical = false;

    private Stage stage;
    private Image background;

    private Timer timer;
    Preferences preferences;

    /**
     * Ten bubble images, remade on each rebuild; index counts how many of them have been handed to
     * the stage.
     */
    List<Image> bubbles;

    /**
     * Timer tasks run on the timer's own thread and only post a message to the GL thread, which
     * also renders, resizes and takes touches. This Handler then does the stage work there.
     * Message 1 releases bubbles; message 2 recycles spent ones.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The bubbles list stays empty until the first resize, so ticks that arrive
                // earlier do nothing. index stops at 8, so index + 1 is at most 9, the last of the
                // ten bubbles.
                if (bubbles.size() > 0 && index <= 8) {
                    // Each tick adds two, so after five ticks index is 10, all ten bubbles are on
                    // the stage and later ticks do nothing until a rebuild resets index.
                    stage.addActor(bubbles.get(index));
                    stage.addActor(bubbles.get(index + 1));
                    index += 2;
                }
            } else if (msg.what == 2) {
                if (bubbles.size() > 0) {
                    // A bubble at or above the top edge goes back just below the bottom, at a
                    // random x from sw/2 − sh/7 to sw/2 and up to sh/15 under it; for 1080×1920
                    // that is x in 266–540 and y from −128 to 0.
                    for (int count = 0; count < bubbles.size(); count++) {
                        Image bubble = bubbles.get(count);
                        if (bubble.getY() >= screenHeight) {
                            float px = MathUtils.random(screenWidth / 2 - screenHeight / 7, screenWidth / 2);
                            float py = -MathUtils.random(0, screenHeight / 15);
                            bubble.setPosition(px, py);
                            // If its move is still attached it is reset and restarted; once a move
                            // has finished, scene2d removes it from the actor, so a new one is
                            // added instead.
                            if (bubble.getActions().size > 0) {
                                MoveToAction action = (MoveToAction) bubble.getActions().first();
                                action.setX(px);
                                action.setY(screenHeight + 100);
                                action.setDuration(10f);
                                action.restart();
                            } else {
                                MoveToAction action = Actions.moveTo(px, screenHeight + 100, 10f);
                                bubble.addAction(action);
                            }
                        }
                    }
                }
            }
        }
    };
    int index;
    /**
     * postRunnable moves the call onto the GL thread, where the handler's method is called
     * directly rather than through its message queue.
     */
    TimerTask releaseBubblesTask = new TimerTask() {
        @Override
        public void run() {
            Gdx.app.postRunnable(() -> handler.handleMessage(handler.obtainMessage(1)));
        }
    };
    TimerTask recycleBubblesTask = new TimerTask() {
        @Override
        public void run() {
            Gdx.app.postRunnable(() -> handler.handleMessage(handler.obtainMessage(2)));
        }
    };

    boolean isfirst;

    @Override
    public void create() {
        System.out.println("LWPcreate");
        // Size at create time; the fish start from these bounds until resize passes the real size.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        music = Gdx.audio.newMusic(Gdx.files.internal("data/bubble_pop.mp3"));
        texturebc = new Texture("data/myvbc.jpg");
        htexturebc = new Texture("data/myhbc.jpg");
        texturefish = new Texture("data/myfish.png");
        bubbles = new ArrayList<Image>();
        preferences = Gdx.app.getPreferences("Galaxy Inc");
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        // Each FishPoint is a source rectangle (x, y, width, height) in the fish sheet; a fish
        // takes three frames and its drawn size comes from the first.
        fishPoint = new FishPoint(387, 432, 128, 78);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(517, 432, 128, 78);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(647, 432, 128, 78);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish1 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        timer = new Timer();
        // The first ticks come after 1 s. A pair of bubbles is released every 2 s, and spent
        // bubbles are checked every 0.5 s. The empty-list guards in the handler cover ticks that
        // arrive before the scene exists.
        timer.schedule(releaseBubblesTask, 1000, 2000);
        timer.schedule(recycleBubblesTask, 1000, 500);
        // A new list per fish rather than clearing the old one, because each Myfish keeps the list
        // it was given.
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        fishPoint = new FishPoint(1, 1, 128, 65);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(131, 9, 128, 65);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(257, 343, 128, 65);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish2 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        fishPoint = new FishPoint(127, 214, 128, 46);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(257, 214, 128, 46);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(261, 112, 128, 46);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish3 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        fishPoint = new FishPoint(1, 212, 124, 94);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(131, 314, 124, 94);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(261, 416, 124, 94);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish4 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        fishPoint = new FishPoint(777, 371, 128, 67);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(131, 145, 128, 67);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(131, 76, 128, 67);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish5 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        fishPoint = new FishPoint(647, 319, 128, 52);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(777, 317, 128, 52);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(261, 160, 128, 52);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish6 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        fishPoint = new FishPoint(131, 261, 128, 50);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(387, 321, 128, 50);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(517, 321, 128, 50);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish7 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        fishPoint = new FishPoint(387, 373, 128, 57);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(517, 373, 128, 57);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(647, 373, 128, 57);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish8 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        fishPoint = new FishPoint(777, 440, 128, 70);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(1, 140, 128, 70);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(1, 68, 128, 70);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish9 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        fishPoints = null;
        fishPoints = new ArrayList<FishPoint>();
        fishPoint = new FishPoint(1, 410, 128, 100);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(1, 308, 128, 100);
        fishPoints.add(fishPoint);
        fishPoint = new FishPoint(131, 410, 128, 100);
        fishPoints.add(fishPoint);
        fishPoint = null;
        myfish10 = new Myfish(texturefish, screenWidth, screenHeight, fishPoints, music);
        // A stage must exist before the first resize, which disposes the current stage, and before
        // any render.
        stage = new Stage();
    }

    @Override
    public void resize(int width, int height) {
        // Returns the default string when nothing is stored, which does not match the off value,
        // so sound stays on until a value is saved.
        soundSetting = preferences.getString("Galaxy Inc", "No name stored");
        System.out.println("isplayM" + soundSetting);
        screenWidth = width;
        screenHeight = height;
        // A landscape size counts as landscape only once a background exists. Trace: a first
        // 1920×1080 resize gives true against wasVertical false, so the scene is built in
        // landscape with wasVertical false; a second 1920×1080 resize finds a background, gives
        // false, equal to wasVertical, and skips the rebuild.
        if (width < height) {
            isVertical = true;
        } else {
            if (background == null) {
                isVertical = true;
            } else {
                isVertical = false;
            }
        }

        if (isVertical != wasVertical) {
            // The orientation the scene is built for, so that a first landscape resize is not
            // taken for portrait when the screen turns.
            wasVertical = width < height;

            if (width < height) {
                // Example: width 1080 against a texture 540 wide gives fishScale 2, so a frame 128
                // wide is drawn 256 wide.
                mScreenWidthScale = (float) width / (float) texturebc.getWidth();
                mScreenHeightScale = (float) height / (float) texturebc.getHeight();
                // Each background image is made once and reused across rebuilds; only the chosen
                // one goes on the new stage.
                if (verticalBg == null) {
                    verticalBg = new Image(texturebc);
                }
                background = verticalBg;
                fishScale = mScreenWidthScale;
            } else {
                mScreenWidthScale = (float) width / (float) htexturebc.getWidth();
                mScreenHeightScale = (float) height / (float) htexturebc.getHeight();
                if (horizontalBg == null) {
                    horizontalBg = new Image(htexturebc);
                }
                background = horizontalBg;
                fishScale = mScreenHeightScale;
            }
            System.out.println("缩放" + mScreenWidthScale + "\ufffd\ufffd" + mScreenHeightScale);
            background.setSize(width, height);
            background.setPosition(0, 0);

            // Fish keep their current positions; only their screen bounds and drawn size change,
            // so wrapping and respawning use the new size from here on.
            myfish1.setSh(height);
            myfish1.setSw(width);
            myfish1.setScale(fishScale);
            myfish2.setSh(height);
            myfish2.setSw(width);
            myfish2.setScale(fishScale);
            myfish3.setSh(height);
            myfish3.setSw(width);
            myfish3.setScale(fishScale);
            myfish4.setSh(height);
            myfish4.setSw(width);
            myfish4.setScale(fishScale);
            myfish5.setSh(height);
            myfish5.setSw(width);
            myfish5.setScale(fishScale);
            myfish6.setSh(height);
            myfish6.setSw(width);
            myfish6.setScale(fishScale);
            myfish7.setSh(height);
            myfish7.setSw(width);
            myfish7.setScale(fishScale);
            myfish8.setSh(height);
            myfish8.setSw(width);
            myfish8.setScale(fishScale);
            myfish9.setSh(height);
            myfish9.setSw(width);
            myfish9.setScale(fishScale);
            myfish10.setSh(height);
            myfish10.setSw(width);
            myfish10.setScale(fishScale);
            // The previous stage's sprite batch holds GL buffers and a shader, so it is released.
            stage.dispose();
            stage = null;
            stage = new Stage();
            // Actors draw in the order added, so the background lies under the fish, and bubbles,
            // added later by the timer, draw over them.
            stage.addActor(background);
            stage.addActor(myfish1);
            stage.addActor(myfish2);
            stage.addActor(myfish3);
            stage.addActor(myfish4);
            stage.addActor(myfish5);
            stage.addActor(myfish6);
            stage.addActor(myfish7);
            stage.addActor(myfish8);
            stage.addActor(myfish9);
            stage.addActor(myfish10);
            // Resetting index and the list lets the release ticks feed the new bubbles to the new
            // stage, starting from the first pair.
            index = 0;
            bubbles.clear();
            for (int i = 0; i < 10; i++) {
                // Each bubble is a 36×40 region of the fish sheet, sized by fishScale and then
                // shrunk by a random actor scale of 0.3 to 1. Its move is attached now but only
                // runs once the bubble is on the stage, since the stage acts only its own actors.
                TextureRegion region = new TextureRegion(texturefish, 907, 470, 36, 40);
                Image image = new Image(region);
                float px = MathUtils.random(screenWidth / 2f - screenWidth / 8, screenHeight / 2f);
                float py = -MathUtils.random(0f, screenHeight / 15f);
                image.setPosition(px, py);
                float pw = 36 * fishScale;
                float ph = 40 * fishScale;
                image.setSize(pw, ph);
                image.setScale(MathUtils.random(0.3f, 1f));
                // x stays fixed, so the bubble rises straight up to 100 px past the top over 10 s.
                MoveToAction action = Actions.moveTo(px, screenHeight + 100, 10f);
                image.addAction(action);
                bubbles.add(image);
            }
            // Touches go to the new stage, which passes them to its actors' hit methods; that is
            // how a touched fish starts to flee.
            Gdx.input.setInputProcessor(stage);
        }

    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // act advances the bubbles' move actions by the frame time; the fish move inside their own
        // draw.
        stage.act();
        stage.draw();
    }

    @Override
    public void resume() {
        System.out.println("LWPresume");
    }

    @Override
    public void dispose() {
        super.dispose();
        // Stops the ticks and releases what create and resize loaded.
        timer.cancel();
        stage.dispose();
        texturebc.dispose();
        htexturebc.dispose();
        texturefish.dispose();
        music.dispose();
        System.out.println("LWPdispose");
    }

    @Override
    public void pause() {
        super.pause();
        System.out.println("LWPpause");
    }

    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        // Scrolling between home screens only logs; the scene does not pan.
        System.out.println("offsetChange");
    }

    @Override
    public void previewStateChange(boolean isPreview) {
        System.out.println("isPreview");
    }

    @Override
    public void iconDropped(int x, int y) {
        System.out.println("iconDropped");
    }

}
