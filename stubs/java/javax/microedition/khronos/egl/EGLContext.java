/*
 * Stand-in for the phone's EGL driver. Android's EGLContext hands out com.google.android.gles_jni.EGLImpl,
 * whose natives only the phone has. This class of the same name sits ahead of android-all on the test class
 * path, and getEGL() answers as an EGL10 driver with one config that makes every call it is asked.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGLConfig CONFIG = new EGLConfig() {
    };

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    if (args[2] != null) {
                        ((EGLConfig[]) args[2])[0] = CONFIG;
                    }
                    ((int[]) args[4])[0] = 1;
                }
                if (method.getReturnType() == int.class) {
                    return EGL10.EGL_SUCCESS;
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
