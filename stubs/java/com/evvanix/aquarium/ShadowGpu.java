/*
 * Stand-in for the phone's GPU driver behind android.opengl.GLES20. Robolectric's ShadowGLES20 answers only
 * the int[] forms; libGDX asks for shader and program state with an IntBuffer and reads the GL strings.
 */
package com.evvanix.aquarium;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGpu extends ShadowGLES20 {

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        int[] value = new int[1];
        glGetShaderiv(shader, pname, value, 0);
        params.put(params.position(), value[0]);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        int[] value = new int[1];
        glGetProgramiv(program, pname, value, 0);
        params.put(params.position(), value[0]);
    }

    /** An OpenGL ES 2.0 GPU with no extensions. */
    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0";
    }
}
