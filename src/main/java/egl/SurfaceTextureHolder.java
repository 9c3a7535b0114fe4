package egl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * The external (OES) texture an OesRender draws: a SurfaceTexture on a texture of this GL context,
 * made when listening starts, that latches a new decoded frame on updateFrame once one has
 * arrived. The decoder's output surface is kept with it and released with it.
 */
public class SurfaceTextureHolder {

    /**
     * The filtering of the external texture.
     */
    public static class TextureConfig {
        public int minFilter = GLES20.GL_LINEAR;
        public int magFilter = GLES20.GL_LINEAR;
    }

    public static final TextureConfig DEFAULT_CONFIG = new TextureConfig();

    public final TextureConfig config;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public int textureId;
    public volatile boolean frameAvailable;

    public SurfaceTextureHolder(TextureConfig config) {
        this.config = config;
    }

    public void attachSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Runs on the GL thread.
     */
    public void startListening() {
        if (surfaceTexture == null) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            // 36197 is GL_TEXTURE_EXTERNAL_OES.
            GLES20.glBindTexture(36197, textureId);
            GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_MIN_FILTER, config.minFilter);
            GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_MAG_FILTER, config.magFilter);
            surfaceTexture = new SurfaceTexture(textureId);
        }
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                frameAvailable = true;
            }
        });
    }

    public void updateFrame() {
        if (surfaceTexture != null && frameAvailable) {
            frameAvailable = false;
            surfaceTexture.updateTexImage();
        }
    }

    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
