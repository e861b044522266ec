/*
 * Supplies a live-wallpaper service whose engines render with OpenGL ES 2.0, taking each renderer
 * from the subclass's getNewRenderer.
 */
package com.calsano.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class OpenGLES2WallpaperService extends GLWallpaperService {
    
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new OpenGLES2Engine();
    }
    
    public abstract GLSurfaceView.Renderer getNewRenderer();
    
    class OpenGLES2Engine extends GLWallpaperService.GLEngine {

        @Override
        public void onCreate(SurfaceHolder surfaceholder) {
            super.onCreate(surfaceholder);
            final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final ConfigurationInfo configInfo = activityManager.getDeviceConfigurationInfo();
            // reqGlEsVersion packs the major version into the upper 16 bits, so 0x20000 means 2.0;
            // without ES 2.0, no context version or renderer is set.
            final boolean supportES2 = configInfo.reqGlEsVersion >= 0x20000;
            if (supportES2) {
                setEGLContextClientVersion(2);
                // This runs once per engine, so each engine gets its own renderer.
                setRenderer(getNewRenderer());
            }
        }
    }

}
