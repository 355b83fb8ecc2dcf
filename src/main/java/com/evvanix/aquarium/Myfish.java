/*
 * Animates one fish as a scene2d actor, drawn from three frames of a shared sprite sheet and
 * mirrored for rightward travel. Each draw advances the animation clock, moves the fish a fixed
 * number of pixels, wraps it to the far side once it is fully off screen and picks the frame for
 * its direction. A touch inside its drawn box makes it flee faster with quicker flapping and plays
 * the shared sound unless the wallpaper's setting is off; the flight ends at the next wrap.
 */
package com.evvanix.aquarium;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

public class Myfish extends Actor {
    /**
     * Direction codes; MathUtils.random(Left, Right) picks either with equal odds, and Left means
     * posX decreases.
     */
    public static int Left = 1;
    public static int Right = 2;
    Animation<TextureRegion> aniLeft;
    Animation<TextureRegion> aniRight;
    TextureRegion currentFrame;
    Texture texture;
    //屏幕的宽和高
    float screenWidth;
    float screenHeight;

    //图点集合
    List<FishPoint> fishPoints;
    //每帧图片的宽和高
    int frameWidth;
    int frameHeight;
    //缩放比
    float scale;
    //方向
    int direction;
    //横坐标
    float posX;
    //纵坐标
    float posY;
    //速度
    float speedX;
    float speedY;
    //逃跑速度
    float runSpeed;
    //播放速度
    public float animtime;
    //刷新时间
    public float statetime;
    boolean isRun;
    private InputProcessor mInputProcessor;
    Music music;


    /**
     * Needs at least three points in fps. A leftward fish starts off screen to the right, 1.5 to 2
     * screen widths out, a rightward one off screen to the left, so neither appears mid-screen.
     */
    public Myfish(Texture texture, float screenWidth, float screenHeight, List<FishPoint> fps, Music music) {

        this.texture = texture;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.fishPoints = fps;
        frameWidth = fps.get(0).getFw();
        frameHeight = fps.get(0).getFh();
        direction = MathUtils.random(Left, Right);
        if (direction == Left) {
            posX = MathUtils.random((float) (screenWidth * 1.5), screenWidth * 2);
        } else if (direction == Right) {
            posX = -MathUtils.random(frameWidth, screenWidth / 2);
        }
        posY = MathUtils.random(screenHeight / 8, (float) (screenHeight * 0.5));
        speedX = MathUtils.random(1.5f, 3);
        speedY = 0;
        runSpeed = 8f;
        animtime = 0.2f;
        statetime = 0;
        this.music = music;
        show();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // posX, posY and the drawn size compare directly with stage coordinates, because the actor
        // itself stays at the origin and setScale here leaves the Actor's own scale at 1.
        if (posX <= x && x <= posX + frameWidth * scale && posY <= y && y <= posY + frameHeight * scale) {
            isRun = true;
            // Halving the frame duration doubles the flap rate while fleeing.
            animtime = 0.1f;
            if (!MyWallpaperListener.soundSetting.equals("关")) {
                music.play();
            }
            if (direction == Left) {
                aniLeft.setFrameDuration(animtime);
            } else if (direction == Right) {
                aniRight.setFrameDuration(animtime);
            }
        }
        return super.hit(posX, posY, touchable);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Motion is per draw call, so speeds are pixels per frame: at 60 frames/s a speedX of 2
        // covers 120 px/s and fleeing covers 480 px/s.
        statetime += Gdx.graphics.getDeltaTime();
        update();
        // check must follow update, because update may flip direction and the frame must come from
        // the new direction's animation.
        check();
        batch.draw(currentFrame, posX, posY, scale * frameWidth, scale * frameHeight);
    }

    public void update() {
        if (direction == Left) {
            if (isRun) {
                posX -= runSpeed;
                posY += speedY + 1;
            } else {
                posX -= speedX;
                posY += speedY;
            }

            // With frameWidth 128 and scale 2 the fish is gone once posX < −256; it then restarts
            // left of the screen, between −screenWidth and −128, heading right with a new height,
            // drift and speed.
            if (posX < -frameWidth * scale) {
                isRun = false;
                // A calmed fish flaps at its normal pace again.
                animtime = 0.2f;
                aniLeft.setFrameDuration(animtime);
                posX = -MathUtils.random(frameWidth, screenWidth);
                posY = MathUtils.random(screenHeight / 9, (float) (screenHeight * 0.5));
                speedY = MathUtils.random(0, 0.5f);
                speedX = MathUtils.random(1.2f, 3);
                direction = Right;
            }
        } else if (direction == Right) {
            if (isRun) {
                posX += runSpeed;
                posY += speedY + 1;
            } else {
                posX += speedX;
                posY += speedY;
            }

            if (posX > screenWidth + (frameWidth * scale)) {
                isRun = false;
                animtime = 0.2f;
                aniRight.setFrameDuration(animtime);
                // Both bounds are equal, so a leftward restart is always exactly two screen widths
                // out, a full screen width of travel before it shows.
                posX = MathUtils.random(screenWidth * 2, screenWidth * 2);
                posY = MathUtils.random(screenHeight / 9, (float) (screenHeight * 0.5));
                speedY = MathUtils.random(0, 0.5f);
                speedX = MathUtils.random(1.2f, 3);
                direction = Left;
            }
        }
    }

    public void check() {
        if (direction == Left) {
            // Looping key frames index by statetime divided by frame duration, mod 3: at statetime
            // 0.45 s, 0.2 s per frame gives frame 2 and 0.1 s gives 4 mod 3 = frame 1.
            currentFrame = aniLeft.getKeyFrame(statetime, true);
        } else if (direction == Right) {
            currentFrame = aniRight.getKeyFrame(statetime, true);
        }
    }

    public void show() {

        //构建向左和向右(水平翻转)的动画
        TextureRegion[] textureRegionL = new TextureRegion[3];
        // Both loops read the first three points, so a shorter list throws here.
        for (int i = 0; i < textureRegionL.length; i++) {
            textureRegionL[i] = new TextureRegion(texture, fishPoints.get(i).getFx(), fishPoints.get(i).getFy(), fishPoints.get(i).getFw(), fishPoints.get(i).getFh());
        }
        aniLeft = new Animation<>(animtime, textureRegionL);
        TextureRegion[] textureRegionR = new TextureRegion[3];
        // The right-hand frames are separate regions, so flipping them leaves the left frames
        // untouched.
        for (int i = 0; i < textureRegionL.length; i++) {
            textureRegionR[i] = new TextureRegion(texture, fishPoints.get(i).getFx(), fishPoints.get(i).getFy(), fishPoints.get(i).getFw(), fishPoints.get(i).getFh());
        }
        for (int i = 0; i < textureRegionR.length; i++) {
            textureRegionR[i].flip(true, false);
        }
        aniRight = new Animation<>(animtime, textureRegionR);

    }

    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getSw() {
        return screenWidth;
    }

    public void setSw(float sw) {
        this.screenWidth = sw;
    }

    public float getSh() {
        return screenHeight;
    }

    public void setSh(float sh) {
        this.screenHeight = sh;
    }

}
