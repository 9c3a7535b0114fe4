/*
 * Contract PreviewController drives: reader, format and view are set, render is called every tick,
 * and release frees the decoder and surface.
 */
package app.preview;

import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

public interface VideoRenderer {
    void setSampleReader(SampleReader sampleReader);

    void setFormat(@Nullable Format format);

    void setView(View textureView);

    void seekTo(long seekPositionUs);

    void render() throws Exception;

    void release();
}
