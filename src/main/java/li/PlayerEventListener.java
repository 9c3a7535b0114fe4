package li;

import android.os.Bundle;

/**
 * Listener of the player events of a session (what the player reports). The bundle is cleared after
 * the event, so a listener copies what it keeps.
 */
public interface PlayerEventListener {

    /** A data source was set on the player. */
    int EVENT_DATA_SOURCE_SET = 30001;
    /** Preparing started. */
    int EVENT_PREPARE = 30002;
    /** Prepared. */
    int EVENT_PREPARED = 30003;
    /** Playback started. */
    int EVENT_START = 30004;
    /** The first frame was rendered. */
    int EVENT_RENDER_START = 30005;
    int EVENT_PAUSE = 30006;
    int EVENT_RESUME = 30007;
    int EVENT_STOP = 30008;
    int EVENT_DESTROY = 30009;
    /** Playback reached the end. */
    int EVENT_COMPLETE = 30010;
    /** The player asks the page to finish; "bool_data" true when it was paused. */
    int EVENT_FINISH = 30011;
    /** Buffering started / ended, buffering percent ("int_data"). */
    int EVENT_BUFFERING_START = 30012;
    int EVENT_BUFFERING_END = 30013;
    int EVENT_BUFFERING_UPDATE = 30014;
    int EVENT_SEEK_READY = 30015;
    int EVENT_SEEK_COMPLETED = 30016;
    /** The video info of the entity is loaded. */
    int EVENT_VIDEO_INFO_READY = 30017;
    /** The play time should be reported (the session stops or the video changes). */
    int EVENT_PLAY_RECORD = 30018;
    int EVENT_SIZE_CHANGED = 30019;
    int EVENT_ROTATION_CHANGED = 30020;
    int EVENT_TRACKS_CHANGED = 30021;
    int EVENT_VOLUME_CHANGED = 30022;
    /** Progress tick: "int_data" position, "int_arg1" duration, "int_arg2" buffer percent. */
    int EVENT_PROGRESS_UPDATE = 30023;
    int EVENT_TITLE_CHANGED = 30024;
    int EVENT_SURFACE_DESTROYED = 30025;
    /** The player plays (after a start or a resume). */
    int EVENT_PLAYING = 30026;
    int EVENT_PLAYER_SIZE = 30027;
    int EVENT_THUMBNAIL = 30028;
    int EVENT_INFO = 30029;
    int EVENT_LOADING_FINISHED = 30030;
    int EVENT_MEDIA_ITEM_CHANGED = 30031;
    int EVENT_DRM_SESSION_CHANGED = 30032;
    int EVENT_DISPLAY_TIMEOUT = 30033;
    int EVENT_DISPLAY_REFRESH = 30034;
    int EVENT_CLOSE = 30035;
    /** The touch gesture on the player ended (the gesture layer clears its overlays). */
    int EVENT_GESTURE_END = 30036;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
