package app.subtitle6;

import java.util.List;

import image.ImageOutput;

/** Where SubtitleTextRenderer delivers its output: cue lists, and ASS/PGS images while no EGL surface exists. */
public interface RenderCallback {

    void attachRenderers(List<ContentDataSource> cues);

    void submitOverlay2(ImageOutput.ImageBuffer buffer);
}
