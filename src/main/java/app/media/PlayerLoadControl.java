package app.media;

import com.google.android.exoplayer2.DefaultLoadControl;

/**
 * The buffering policy of the ExoPlayer core; ExoPlayer's default buffer sizes and thresholds.
 */
public class PlayerLoadControl extends DefaultLoadControl {
}
