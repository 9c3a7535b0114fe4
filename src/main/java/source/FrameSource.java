package source;

/**
 * A supplier of preview frames handed to FrameExtractor and offered by the ExoPlayer core; nothing
 * asks it for anything yet (the extractor reads the file itself).
 */
public interface FrameSource {
}
