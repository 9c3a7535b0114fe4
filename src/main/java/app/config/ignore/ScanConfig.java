/*
 * Holds process-wide singletons for ignore and whitelist path settings, all built once in the
 * static initializer. These are six IgnorePathConfig instances, one per ScanSource, two LiveData
 * lists of paths, and two PrefKey values whose derived keys carry the "origin_" prefix. Only four
 * of the configs and pathsLiveData have getters. The whitelist configs, otherPathsLiveData and the
 * keys are reached through the public static fields.
 */
package app.config.ignore;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.query.ScanSource;

public final class ScanConfig {

    public static final ScanConfig INSTANCE;

    public static final IgnorePathConfig videoFolderConfig;

    public static final IgnorePathConfig videoFileConfig;

    public static final IgnorePathConfig whitelistVideoFolderConfig;

    public static final IgnorePathConfig audioFolderConfig;

    public static final IgnorePathConfig audioFileConfig;

    public static final IgnorePathConfig whitelistAudioFolderConfig;

    /**
     * Created with no value, so observers receive nothing and getValue() returns null until a list
     * is set or posted.
     */
    public static final MutableLiveData<List<String>> pathsLiveData;

    public static final MutableLiveData<List<String>> otherPathsLiveData;

    public static final PrefKey defaultVideoIgnorePathsKey;

    public static final PrefKey defaultAudioIgnorePathsKey;

    static {
        ScanConfig scanConfig = new ScanConfig();
        INSTANCE = scanConfig;
        videoFolderConfig = new IgnorePathConfig(ScanSource.VIDEO_FOLDER);
        videoFileConfig = new IgnorePathConfig(ScanSource.VIDEO_FILE);
        whitelistVideoFolderConfig = new IgnorePathConfig(ScanSource.WHITELIST_VIDEO_FOLDER);
        audioFolderConfig = new IgnorePathConfig(ScanSource.AUDIO_FOLDER);
        audioFileConfig = new IgnorePathConfig(ScanSource.AUDIO_FILE);
        whitelistAudioFolderConfig = new IgnorePathConfig(ScanSource.WHITELIST_AUDIO_FOLDER);
        pathsLiveData = new MutableLiveData();
        otherPathsLiveData = new MutableLiveData();
        // Yields key "default_video_ignore_paths" and originKey
        // "origin_default_video_ignore_paths"; the audio key follows the same pattern.
        defaultVideoIgnorePathsKey = new PrefKey("default_video_ignore_paths");
        defaultAudioIgnorePathsKey = new PrefKey("default_audio_ignore_paths");
    }

    public final IgnorePathConfig getAudioFileConfig() {
        return audioFileConfig;
    }

    public final IgnorePathConfig getAudioFolderConfig() {
        return audioFolderConfig;
    }

    public final IgnorePathConfig getVideoFileConfig() {
        return videoFileConfig;
    }

    public final IgnorePathConfig getVideoFolderConfig() {
        return videoFolderConfig;
    }

    public final MutableLiveData<List<String>> getPathsLiveData() {
        return pathsLiveData;
    }
}
