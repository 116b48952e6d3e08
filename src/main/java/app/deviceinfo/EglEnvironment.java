/*
 * Sets up an EGL display and an OpenGL ES context without any drawing surface. It tries an ES3
 * config and context first and falls back to ES2. Any failure throws a RuntimeException that
 * carries the eglGetError code. release tears these objects down again.
 */
package app.deviceinfo;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import androidx.annotation.RequiresApi;

import app.log.LogUtil;

@RequiresApi(api = 17)
public final class EglEnvironment {

    public EGLContext context;
    public EGLDisplay display;

    public EglEnvironment() {
        context = EGL14.EGL_NO_CONTEXT;
        display = EGL14.EGL_NO_DISPLAY;

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("" + EGL14.eglGetError());
        }

        final int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1]. On
        // failure the display is reset, so a later release makes no EGL calls.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("" + EGL14.eglGetError());
        }

        final EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
        // A null config from chooseConfig skips straight to the fallback attempt below.
        EGLConfig eglConfig = chooseConfig(3);
        if (eglConfig != null) {
            // Success is judged by eglGetError, not by the returned handle. Any error leaves
            // context as EGL_NO_CONTEXT and triggers the fallback.
            final EGLContext tmpContext = EGL14.eglCreateContext(
                    display, eglConfig, eglContext, new int[]{12440, 3, 12344}, 0);
            if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                context = tmpContext;
            } else {
                context = EGL14.EGL_NO_CONTEXT;
            }
        }

        if (context == EGL14.EGL_NO_CONTEXT) {
            // The fallback uses the same attribute list with 2 in place of 3. If no matching
            // config is found here, the constructor throws at once.
            eglConfig = chooseConfig(2);
            if (eglConfig != null) {
                final EGLContext tmpContext = EGL14.eglCreateContext(
                        display, eglConfig, eglContext, new int[]{12440, 2, 12344}, 0);
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    context = tmpContext;
                } else {
                    context = EGL14.EGL_NO_CONTEXT;
                }
            } else {
                throw new RuntimeException("" + EGL14.eglGetError());
            }
        }

        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("" + EGL14.eglGetError());
        }

        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("" + EGL14.eglGetError());
        }

    }

    /**
     * Asks eglChooseConfig for at most one config matching the spec. The value after 12352 is
     * EGL_OPENGL_ES3_BIT_KHR when version is 3 or more, and 4 otherwise.
     */
    public final EGLConfig chooseConfig(final int version) {
        final EGLConfig[] eglConfigs = new EGLConfig[1];
        final int[] configsNum = new int[1];
        final int[] configSpec = new int[]{
                12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352,
                version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : 4, 12344, 0, 12344};
        if (EGL14.eglChooseConfig(display, configSpec, 0, eglConfigs, 0, 1, configsNum, 0)) {
            // If the call succeeds but matches nothing, eglConfigs[0] stays null. The constructor
            // treats that the same as a failure.
            return eglConfigs[0];
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    public final void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from this thread before it is destroyed, and the display is
            // terminated last. Each failing step is logged and teardown carries on.
            if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
                LogUtil.error("" + EGL14.eglGetError());
            }
            if (!EGL14.eglDestroyContext(display, context)) {
                LogUtil.error("" + EGL14.eglGetError());
            }
            if (!EGL14.eglReleaseThread()) {
                LogUtil.error("" + EGL14.eglGetError());
            }
            if (!EGL14.eglTerminate(display)) {
                LogUtil.error("" + EGL14.eglGetError());
            }
        }
        // Both handles are reset even when the display was already gone, so a second call makes no
        // EGL calls.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }

}
