/*
 * Stand-in for the phone's GL binding, whose static initializer is native. EGL10's constants build an
 * EGLContextImpl, which builds one of these; nothing calls it here.
 */
package com.google.android.gles_jni;

public class GLImpl {
}
