package com.calsano.utils;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Stand-in for the GLWallpaperService library, which no registry serves; written from its one
 * caller, OpenGLES2WallpaperService, and offering only what that caller uses. Each engine draws
 * through a GLSurfaceView whose surface is the engine's own.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {

        /** Null until setRenderer, so an engine without a renderer has no GL thread at all. */
        EngineView view;
        private int clientVersion;

        /**
         * Takes effect at setRenderer, which must come after it.
         */
        public void setEGLContextClientVersion(int version) {
            clientVersion = version;
        }

        /**
         * Starts the GL thread, which draws once the engine's surface exists. Call it once, from
         * onCreate.
         */
        public void setRenderer(GLSurfaceView.Renderer renderer) {
            view = new EngineView();
            view.setEGLContextClientVersion(clientVersion);
            view.setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (view != null) {
                if (visible) {
                    view.onResume();
                } else {
                    view.onPause();
                }
            }
        }

        @Override
        public void onDestroy() {
            if (view != null) {
                view.release();
            }
        }

        /**
         * A GLSurfaceView that is never put in a window: it registers with the engine's surface
         * holder and so follows the wallpaper surface being created, resized and destroyed.
         */
        class EngineView extends GLSurfaceView {

            EngineView() {
                super(GLWallpaperService.this);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            /** Stops the GL thread, as leaving a window would. */
            void release() {
                onDetachedFromWindow();
            }
        }
    }
}
