package image;

import com.google.android.exoplayer2.decoder.VideoDecoderOutputBuffer;

import java.nio.ByteBuffer;

/**
 * A GL renderer of the render thread (app.render2): it is told about its surface, draws a frame on
 * request and takes decoded video frames and overlay images (ASS/PGS subtitles as RGBA bitmaps).
 * Renderers that take no video frames or overlays keep the empty defaults.
 */
public interface ImageOutput {

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void draw();

    default void submitFrame(VideoDecoderOutputBuffer frame) {
    }

    default void submitOverlay(ImageBuffer buffer) {
    }

    void setVideoSize(int width, int height);

    void setRotation(int rotation);

    void setMirror(boolean front);

    /**
     * An RGBA image of width x height (4 bytes a pixel, direct buffer the native decoder fills);
     * timeUs is the presentation time, negative when unset.
     */
    class ImageBuffer {
        public int width;
        public int height;
        public long timeUs;
        public ByteBuffer data;

        public ImageBuffer(int width, int height, long timeUs) {
            this.width = width;
            this.height = height;
            this.timeUs = timeUs;
            this.data = ByteBuffer.allocateDirect(Math.max(0, width * height * 4));
        }
    }
}
