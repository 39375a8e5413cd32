// Stand-in for Android's native GL binding (the device's GL, which Robolectric lacks): EGL10's constants
// create one for EGL_NO_CONTEXT; nothing draws through it (the current context's GL is in DeviceEGL).
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
