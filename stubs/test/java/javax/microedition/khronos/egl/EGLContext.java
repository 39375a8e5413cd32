// Stand-in for the device's EGL, which Robolectric lacks (its EGLImpl is native): replaces Android's
// javax.microedition.khronos.egl.EGLContext on the test class path. getEGL() answers as a device with one
// OpenGL ES 2.0 configuration would; the current context's GL reports OpenGL ES 2.0 and draws nothing.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = new DeviceEGL();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
