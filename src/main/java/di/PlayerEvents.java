package di;

/**
 * Codes of the events receivers send each other on the group (onReceiverEvent) or to one receiver
 * by key (onPrivateEvent). Bundles carry "string_data", "int_data", "bool_data", "float_data",
 * "long_data" or "serializable_data".
 */
public final class PlayerEvents {

    /** Dialogs that are receivers close themselves. */
    public static final int EVENT_DISMISS = 20001;
    /** A command for the session, "string_data" names it (e.g. "play_other_video"). */
    public static final int EVENT_COMMAND = 20002;
    /** Turn the screen between portrait and landscape. */
    public static final int EVENT_SWITCH_ORIENTATION = 20003;
    /** playlist_vm: play the next video; "bool_data" true when it follows the end of the current one. */
    public static final int EVENT_PLAY_NEXT = 20004;
    /** playlist_vm: play the previous video. */
    public static final int EVENT_PLAY_PREVIOUS = 20005;
    /** playlist_vm: play the video at "int_data". */
    public static final int EVENT_PLAY_INDEX = 20006;
    /** playlist_vm: set loop mode "int_data" (0 current, 1 none, 2 all, 3 shuffle), -1 or none: the next one. */
    public static final int EVENT_CHANGE_LOOP_MODE = 20007;
    /** A notice, "string_data" ("normal", "switch_error", ...). */
    public static final int EVENT_NOTICE = 20008;
    /** switch: the next video is about to play; "serializable_data" the video, "int_data" its index. */
    public static final int EVENT_SWITCH = 20009;
    /** full: show "string_data" as a short tip in the middle. */
    public static final int EVENT_CENTER_TIP = 20010;
    /** volume_vm: mute or unmute. */
    public static final int EVENT_MUTE = 20011;
    /** volume_vm: a volume gesture starts. */
    public static final int EVENT_VOLUME_START = 20012;
    /** volume_vm: a volume gesture ends. */
    public static final int EVENT_VOLUME_END = 20013;
    /** gesture: the volume is now "float_data" percent. */
    public static final int EVENT_VOLUME_CHANGED = 20014;
    /** brightness_vm: set the brightness by the progress "int_data". */
    public static final int EVENT_BRIGHTNESS_CHANGE = 20015;
    /** brightness_vm: a brightness gesture or slider ends. */
    public static final int EVENT_BRIGHTNESS_END = 20016;
    /** brightness_vm: set the brightness to the level "int_data" (0..max: the settings dialog's bar). */
    public static final int EVENT_BRIGHTNESS_SET = 20053;
    /** player_vm: the next video mode; with "serializable_data" that mode. */
    public static final int EVENT_VIDEO_MODE = 20017;
    /** screenshot_vm: take a screenshot. */
    public static final int EVENT_SCREENSHOT = 20018;
    /** full: report the screenshot saved. */
    public static final int EVENT_REPORT = 20019;
    /** The subtitle style changed. */
    public static final int EVENT_SUBTITLE_STYLE_CHANGED = 20020;
    /** Set the speed to "float_data". */
    public static final int EVENT_SPEED = 20021;
    /** player_vm: switch the decoder, "int_data". */
    public static final int EVENT_DECODER_CHANGE = 20022;
    /** Ask for the ExoPlayer decoder plugin to be installed. */
    public static final int EVENT_REQUEST_INSTALL_EXO_PLUGIN = 20023;
    /** ad: ad progress, "int_data". */
    public static final int EVENT_AD_PROGRESS = 20024;
    /** Pause playback. */
    public static final int EVENT_PAUSE = 20025;
    /** The controller was shown. */
    public static final int EVENT_CONTROLLER_SHOWN = 20026;
    /** Hide the controller. */
    public static final int EVENT_HIDE_CONTROLLER = 20027;
    /** Switch to the resolution in "serializable_data". */
    public static final int EVENT_CHANGE_RESOLUTION = 20028;
    /** track_vm: load the subtitle file at "string_data". */
    public static final int EVENT_SUBTITLE_PATH = 20029;
    /** The cast state changed. */
    public static final int EVENT_CAST = 20030;
    /** ad: show the "ad coming" countdown. */
    public static final int EVENT_SHOW_AD_COMING = 20031;
    /** ad: show the ad container. */
    public static final int EVENT_SHOW_AD_CONTAINER = 20032;
    /** Seek backward / forward by a step (double tap, remote). */
    public static final int EVENT_SEEK_BACKWARD = 20033;
    public static final int EVENT_SEEK_FORWARD = 20034;
    /** Seek preview while dragging: update, end. */
    public static final int EVENT_SEEK_PREVIEW_UPDATE = 20035;
    public static final int EVENT_SEEK_PREVIEW_END = 20036;
    /** The progress while a seek gesture runs, "int_data". */
    public static final int EVENT_SEEK_PROGRESS_UPDATE = 20037;
    /** Scale the video by "float_data" (pinch). */
    public static final int EVENT_SCALE_VIDEO = 20038;
    /** The player state as the ad layers tell it on. */
    public static final int EVENT_PLAYER_READY = 20039;
    public static final int EVENT_PLAYER_PLAYING = 20040;
    public static final int EVENT_PLAYER_STOPPED = 20041;
    public static final int EVENT_BUFFERING_START = 20042;
    public static final int EVENT_BUFFERING_END = 20043;
    public static final int EVENT_PLAYER_ERROR = 20044;
    public static final int EVENT_PLAYER_PAUSED = 20045;
    public static final int EVENT_PLAYER_SEEK = 20046;
    public static final int EVENT_PLAYER_RESET = 20047;
    /** The window brightness is now "int_data" (0..max). */
    public static final int EVENT_BRIGHTNESS_LEVEL = 20048;
    /** gesture: the brightness is now "int_data" percent. */
    public static final int EVENT_BRIGHTNESS_CHANGED = 20049;
    /** ad: the ad state, "int_data" 1 when the video has an online subtitle. */
    public static final int EVENT_AD_STATE = 20050;
    /** track_vm: the subtitle offset is now "long_data" ms. */
    public static final int EVENT_SUBTITLE_OFFSET = 20051;
    /** subtitle_layout: show ("bool_data" true, or no bundle) or hide the subtitle text. */
    public static final int EVENT_SUBTITLE_VISIBILITY = 20052;

    private PlayerEvents() {
    }
}
