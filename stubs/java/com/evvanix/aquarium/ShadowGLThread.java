/*
 * Stand-in for GLSurfaceView's GL thread, which cannot run here without the phone's EGL. It keeps the
 * renderer it is given and, from surfaceCreated to surfaceDestroyed, runs a render thread of its own as the
 * device does: onSurfaceCreated once, onSurfaceChanged after each new size, onDrawFrame about every 16 ms.
 */
package com.evvanix.aquarium;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowGLSurfaceView {
    private GLSurfaceView.Renderer renderer;
    private Thread thread;
    private volatile boolean running;
    private volatile int[] size;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    /** Frames come every 16 ms anyway. */
    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        running = true;
        thread = new Thread(this::render, "GLThread");
        thread.start();
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        size = new int[] {width, height};
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) throws InterruptedException {
        running = false;
        thread.join();
    }

    private void render() {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? GLES20.glGetString((Integer) args[0]) : null);
        renderer.onSurfaceCreated(gl, null);
        int[] drawnSize = null;
        while (running) {
            int[] newSize = size;
            if (newSize != drawnSize && newSize != null) {
                drawnSize = newSize;
                renderer.onSurfaceChanged(gl, newSize[0], newSize[1]);
            }
            renderer.onDrawFrame(gl);
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
