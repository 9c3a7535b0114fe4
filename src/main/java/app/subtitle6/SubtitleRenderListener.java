package app.subtitle6;

/**
 * Both callbacks run on the output looper given to SubtitleTextRenderer.
 */
public interface SubtitleRenderListener {

    /**
     * Called when a surface is needed for rendering ASS or PGS subtitles.
     */
    void onPrepareSurface();

    void onFirstFrameRendered();
}
