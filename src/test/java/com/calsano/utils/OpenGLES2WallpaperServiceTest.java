/*
 * Checks that the engine of an OpenGLES2WallpaperService subclass gives its GL view the subclass's
 * renderer and an ES 2 context only when the device reports GL ES 2.0, and leaves the view null
 * otherwise. Each loop pass sets the reported version on a fresh service's ActivityManager shadow
 * before the engine is created, then runs the engine through create, visibility changes and
 * destroy, so both paths must survive that whole lifecycle.
 */
package com.calsano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class OpenGLES2WallpaperServiceTest {

    /**
     * One renderer that draws nothing, shared so assertSame can prove the view holds exactly the
     * instance getNewRenderer returned.
     */
    static final GLSurfaceView.Renderer RENDERER = new GLSurfaceView.Renderer() {
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
        public void onSurfaceChanged(GL10 gl, int width, int height) {}
        public void onDrawFrame(GL10 gl) {}
    };

    public static class Wallpaper extends OpenGLES2WallpaperService {
        @Override
        public GLSurfaceView.Renderer getNewRenderer() {
            return RENDERER;
        }
    }

    @Test
    public void engineDrawsWithSubclassRendererOnlyOnEs2() {
        // These are reqGlEsVersion values with the major version in the upper 16 bits: 0x20000 is
        // GL ES 2.0, 0x10000 is 1.0.
        for (int version : new int[] {0x20000, 0x10000}) {
            Wallpaper service = Robolectric.setupService(Wallpaper.class);
            ConfigurationInfo info = new ConfigurationInfo();
            info.reqGlEsVersion = version;
            // Set before the engine exists, so whatever version check it makes already sees this
            // value.
            shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                    .setDeviceConfigurationInfo(info);
            GLWallpaperService.GLEngine engine = (GLWallpaperService.GLEngine) service.onCreateEngine();

            engine.onCreate(engine.getSurfaceHolder());

            if (version == 0x20000) {
                // Renderer and client version are private fields of GLSurfaceView, so they are
                // read by reflection.
                assertSame(RENDERER, ReflectionHelpers.getField(engine.view, "mRenderer"));
                assertEquals(2, (int) ReflectionHelpers.getField(engine.view, "mEGLContextClientVersion"));
            } else {
                assertNull(engine.view);
            }
            // Run for both versions, so these calls must cope with a null view.
            engine.onVisibilityChanged(true);
            engine.onVisibilityChanged(false);
            engine.onDestroy();
        }
    }
}
