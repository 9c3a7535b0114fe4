package app.subtitle6;

import image.ImageOutput;

/** One cue the renderer hands out: its text, or for image subtitles (PGS) its RGBA image. */
public class ContentDataSource {
    public final CharSequence text;
    public final ImageOutput.ImageBuffer image;

    public ContentDataSource(CharSequence text, ImageOutput.ImageBuffer image) {
        this.text = text;
        this.image = image;
    }
}
