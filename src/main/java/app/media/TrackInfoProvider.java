package app.media;

import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.ArrayList;
import java.util.List;

import app.player.PlayerInfo;

import device.MediaUtils;

import media.format.TrackEntry;
import media.format.TrackGroup2;

import q5.w0_2;

import q7.p_2;

/**
 * Reads and switches audio, text and video tracks for one player. The player and trackSelector
 * fields may be null, and each entry point checks that before use.
 */
public class TrackInfoProvider implements PlayerInfo {

    public final w0_2 player;
    public final DefaultTrackSelector trackSelector;

    public TrackInfoProvider(w0_2 player, DefaultTrackSelector trackSelector) {
        this.player = player;
        this.trackSelector = trackSelector;
    }

    @Override
    public boolean isMimeSupported(String mime) {
        // An empty mime or a missing selector yields false before any selector state is read or
        // changed.
        if (TextUtils.isEmpty(mime) || trackSelector == null) {
            return false;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
            return false;
        }
        TrackGroup2 audioTrackInfo = getMediaFormat();
        // A request for the track that is already current returns true without rebuilding the
        // parameters.
        if (audioTrackInfo != null && mime.equals(audioTrackInfo.kind)) {
            return true;
        } else if (audioTrackInfo != null && audioTrackInfo.extraItems != null) {
            for (TrackEntry entry : audioTrackInfo.extraItems) {
                // A matching track whose support value is not 4 is refused, so the selection stays
                // as it is.
                if (mime.equals(entry.title) && !entry.enabled) {
                    return false;
                }
            }
        }
        int audioRendererIndex = findAudioGroupIndex();
        if (audioRendererIndex == -1) {
            return false;
        }
        // Only the first matching track is kept. The inner break leaves the track loop, and the
        // outer check then leaves the group loop.
        List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();
        DefaultTrackSelector.SelectionOverride availableOverride = null;
        TrackGroupArray trackGroups = mappedTrackInfo.e(audioRendererIndex);
        for (int groupIndex = 0; groupIndex < trackGroups.a; groupIndex++) {
            TrackGroup trackGroup = trackGroups.b(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
                if (mime.equals(trackGroup.b(trackIndex).b)) {
                    availableOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                    overrides.add(availableOverride);
                    break;
                }
            }
            if (availableOverride != null) {
                break;
            }
        }
        // The renderer is cleared and then disabled only for "-1". When nothing matched, the
        // renderer is re-enabled without an override, which leaves the choice to the selector, and
        // the method still returns true.
        DefaultTrackSelector.d parametersBuilder = trackSelector.m()
                .e(audioRendererIndex)
                .i(audioRendererIndex, "-1".equals(mime));
        if (!overrides.isEmpty()) {
            parametersBuilder.j(audioRendererIndex, trackGroups, overrides.get(0));
        }
        // New parameters take effect only once the builder is handed back here.
        trackSelector.M(parametersBuilder);

        return true;
    }

    @Override
    public boolean isLoading() {
        // This is true once mapped track info exists, which needs both the player and the
        // selector.
        return player != null && trackSelector != null && trackSelector.g() != null;
    }

    @Override
    public boolean isBuffering() {
        return true;
    }

    @Override
    public int getWidth() {
        if (player == null) {
            return -1;
        }
        n7.d trackInfo = player.q0();
        for (int rendererIndex = 0; rendererIndex < trackInfo.a; rendererIndex++) {
            com.google.android.exoplayer2.trackselection.c_2 trackSelection = trackInfo.a(rendererIndex);
            if (trackSelection != null) {
                Format format = trackSelection.o();
                // This uses the same p_2 tests that getTextTrackInfo applies to the current text
                // track. The value returned is parsed from format.b.
                if (p_2.m(format.m) || p_2.k(format.m)) {
                    String width = format.b;
                    // A blank value gives -1, while a value that will not parse gives 0, so
                    // callers can tell them apart.
                    if (width == null || width.length() == 0) {
                        return -1;
                    } else {
                        try {
                            return Integer.parseInt(width);
                        } catch (NumberFormatException e) {
                            return 0;
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getHeight() {
        if (player == null) {
            return -1;
        }
        n7.d trackInfo = player.q0();
        for (int rendererIndex = 0; rendererIndex < trackInfo.a; rendererIndex++) {
            com.google.android.exoplayer2.trackselection.c_2 trackSelection = trackInfo.a(rendererIndex);
            if (trackSelection != null) {
                Format format = trackSelection.o();
                // This uses the same p_2 test that getMediaFormat applies to the current audio
                // track. When no current track passes it, the method returns 0, unlike getWidth,
                // which returns -1.
                if (p_2.l(format.m)) {
                    String width = format.b;
                    if (width == null || width.length() == 0) {
                        return -1;
                    } else {
                        try {
                            return Integer.parseInt(width);
                        } catch (NumberFormatException e) {
                            return 0;
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isSchemeAllowed(String scheme) {
        if (TextUtils.isEmpty(scheme) || trackSelector == null) {
            return false;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
            return false;
        }
        TrackGroup2 textTrackInfo = getTextTrackInfo();
        // If the requested key equals the current text track's key, the call returns true without
        // touching the selector.
        if (textTrackInfo != null && scheme.equals(textTrackInfo.groupKey)) {
            return true;
        }
        int textRendererIndex = findTextGroupIndex();
        if (textRendererIndex == -1) {
            return false;
        }
        List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();
        DefaultTrackSelector.SelectionOverride availableOverride = null;
        boolean hasDefaultTrack = false;
        TrackGroupArray trackGroups = mappedTrackInfo.e(textRendererIndex);
        for (int groupIndex = 0; groupIndex < trackGroups.a; groupIndex++) {
            TrackGroup trackGroup = trackGroups.b(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
                Format format = trackGroup.b(trackIndex);
                // This records whether any scanned track has d equal to 1. Scanning stops at the
                // first match, so tracks after a match are never checked.
                if (format.d == 1) {
                    hasDefaultTrack = true;
                }
                if (scheme.equals(format.b)) {
                    availableOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                    overrides.add(availableOverride);
                    break;
                }
            }
            if (availableOverride != null) {
                break;
            }
        }
        // For "00", when no match was found and no scanned track had d equal to 1, the first track
        // of group 0 is forced, provided at least one group exists.
        if ("00".equals(scheme) && overrides.isEmpty() && !hasDefaultTrack && trackGroups.a >= 1) {
            overrides.add(new DefaultTrackSelector.SelectionOverride(0, 0));
        }
        DefaultTrackSelector.d parametersBuilder = trackSelector.m()
                .e(textRendererIndex)
                .i(textRendererIndex, "-1".equals(scheme));
        if (!overrides.isEmpty()) {
            parametersBuilder.j(textRendererIndex, trackGroups, overrides.get(0));
        }
        trackSelector.M(parametersBuilder);

        return true;
    }

    @Override
    public TrackGroup2 getMediaFormat() {
        if (player == null || trackSelector == null) {
            return null;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
            return null;
        }
        // The audio renderer is chosen by findAudioGroupIndex, which looks for u0 equal to 1.
        int audioRendererIndex = findAudioGroupIndex();
        if (audioRendererIndex == -1) {
            return null;
        }
        String trackKind = null;
        n7.d trackInfo = player.q0();
        for (int rendererIndex = 0; rendererIndex < trackInfo.a; rendererIndex++) {
            com.google.android.exoplayer2.trackselection.c_2 trackSelection = trackInfo.a(rendererIndex);
            if (trackSelection != null) {
                Format format = trackSelection.o();
                // Only the first current selection passing p_2.l gives trackKind. Its format.b
                // then marks which listed entry becomes kind.
                if (p_2.l(format.m)) {
                    trackKind = format.b;
                    break;
                }
            }
        }
        TrackGroup2 trackGroup2 = new TrackGroup2();
        List<TrackEntry> trackEntries = new ArrayList<>();
        TrackGroupArray trackGroups = mappedTrackInfo.e(audioRendererIndex);

        for (int groupIndex = 0; groupIndex < trackGroups.a; groupIndex++) {
            TrackGroup trackGroup = trackGroups.b(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
                Format format = trackGroup.b(trackIndex);
                TrackEntry entry = new TrackEntry();
                entry.title = format.b;
                entry.url = format.m;
                entry.localPath = format.F;
                entry.checksum = format.G;
                entry.encoding = MediaUtils.getLanguageDisplayName(entry.localPath);
                // The support value must equal exactly 4 for an entry to count as enabled; every
                // other value leaves it disabled.
                int trackFormatSupport = mappedTrackInfo.f(audioRendererIndex, groupIndex, trackIndex);
                entry.enabled = (trackFormatSupport == 4);
                // kind stays null when nothing in the current selection matches any listed track.
                if (trackKind != null && trackKind.equals(format.b)) {
                    trackGroup2.kind = format.b;
                }
                trackEntries.add(entry);
            }
        }
        trackGroup2.extraItems = trackEntries;
        return trackGroup2;
    }

    /**
     * This returns the first renderer that has track groups and whose u0 value is 1, or -1. It
     * reads trackSelector and player without null checks, so callers must check both first.
     */
    public final int findAudioGroupIndex() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
            return -1;
        }
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.c(); rendererIndex++) {
            if (mappedTrackInfo.e(rendererIndex).a != 0
                    && player.u0(rendererIndex) == 1) {
                return rendererIndex;
            }
        }
        return -1;
    }

    /**
     * Same as findAudioGroupIndex, but it matches u0 equal to 3.
     */
    public final int findTextGroupIndex() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
            return -1;
        }
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.c(); rendererIndex++) {
            if (mappedTrackInfo.e(rendererIndex).a != 0
                    && player.u0(rendererIndex) == 3) {
                return rendererIndex;
            }
        }
        return -1;
    }

    public TrackGroup2 getTextTrackInfo() {
        if (player == null || trackSelector == null) {
            return null;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
            return null;
        }
        int textRendererIndex = findTextGroupIndex();
        if (textRendererIndex == -1) {
            return null;
        }
        String trackKind = null;
        n7.d trackInfo = player.q0();
        for (int rendererIndex = 0; rendererIndex < trackInfo.a; rendererIndex++) {
            com.google.android.exoplayer2.trackselection.c_2 trackSelection = trackInfo.a(rendererIndex);
            if (trackSelection != null) {
                Format format = trackSelection.o();
                // The current text track is taken from the first selection passing p_2.m or p_2.k,
                // and its b value becomes groupKey.
                if (p_2.m(format.m) ||
                        p_2.k(format.m)) {
                    trackKind = format.b;
                    break;
                }
            }
        }
        TrackGroup2 trackGroup2 = new TrackGroup2();
        List<TrackEntry> trackEntries = new ArrayList<>();
        TrackGroupArray trackGroups = mappedTrackInfo.e(textRendererIndex);

        for (int groupIndex = 0; groupIndex < trackGroups.a; groupIndex++) {
            TrackGroup trackGroup = trackGroups.b(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
                Format format = trackGroup.b(trackIndex);
                TrackEntry entry = new TrackEntry();
                entry.title = format.b;
                entry.url = format.m;
                entry.localPath = format.F;
                entry.checksum = format.G;
                entry.encoding = MediaUtils.getLanguageDisplayName(entry.localPath);
                int trackFormatSupport = mappedTrackInfo.f(textRendererIndex, groupIndex, trackIndex);
                entry.enabled = (trackFormatSupport == 4);
                if (trackKind != null && trackKind.equals(format.b)) {
                    trackGroup2.groupKey = format.b;
                }
                trackEntries.add(entry);
            }
        }
        trackGroup2.altItems = trackEntries;
        return trackGroup2;
    }

    /**
     * Same as findAudioGroupIndex, but it matches u0 equal to 2.
     */
    public final int findVideoGroupIndex() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
            return -1;
        }
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.c(); rendererIndex++) {
            if (mappedTrackInfo.e(rendererIndex).a != 0
                    && player.u0(rendererIndex) == 2) {
                return rendererIndex;
            }
        }
        return -1;
    }

    public TrackGroup2 getVideoTrackInfo() {
        if (player == null || trackSelector == null) {
            return null;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
            return null;
        }
        int videoRendererIndex = findVideoGroupIndex();
        if (videoRendererIndex == -1) {
            return null;
        }
        String trackKind = null;
        n7.d trackInfo = player.q0();
        for (int rendererIndex = 0; rendererIndex < trackInfo.a; rendererIndex++) {
            com.google.android.exoplayer2.trackselection.c_2 trackSelection = trackInfo.a(rendererIndex);
            if (trackSelection != null) {
                Format format = trackSelection.o();
                if (p_2.n(format.m)) {
                    trackKind = format.b;
                    break;
                }
            }
        }
        TrackGroup2 trackGroup2 = new TrackGroup2();
        List<TrackEntry> trackEntries = new ArrayList<>();
        TrackGroupArray trackGroups = mappedTrackInfo.e(videoRendererIndex);

        for (int groupIndex = 0; groupIndex < trackGroups.a; groupIndex++) {
            TrackGroup trackGroup = trackGroups.b(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
                Format format = trackGroup.b(trackIndex);
                TrackEntry entry = new TrackEntry();
                entry.title = format.b;
                entry.url = format.m;
                entry.localPath = format.F;
                entry.checksum = format.G;
                entry.encoding = MediaUtils.getLanguageDisplayName(entry.localPath);
                int trackFormatSupport = mappedTrackInfo.f(videoRendererIndex, groupIndex, trackIndex);
                entry.enabled = (trackFormatSupport == 4);
                // groupName is set only when a listed video track's b equals the b of the current
                // selection that passed p_2.n.
                if (trackKind != null && trackKind.equals(format.b)) {
                    trackGroup2.groupName = format.b;
                }
                trackEntries.add(entry);
            }
        }
        trackGroup2.items = trackEntries;
        return trackGroup2;
    }

    @Override
    public TrackGroup2 getTrackState() {
        TrackGroup2 trackState = new TrackGroup2();
        TrackGroup2 audioTrackInfo = getMediaFormat();
        TrackGroup2 textTrackInfo = getTextTrackInfo();
        TrackGroup2 videoTrackInfo = getVideoTrackInfo();
        if (textTrackInfo != null) {
            trackState.altItems = textTrackInfo.altItems;
            trackState.groupKey = textTrackInfo.groupKey;
        }
        if (audioTrackInfo != null) {
            trackState.extraItems = audioTrackInfo.extraItems;
            trackState.kind = audioTrackInfo.kind;
        }
        if (videoTrackInfo != null) {
            trackState.items = videoTrackInfo.items;
            trackState.groupName = videoTrackInfo.groupName;
        }
        return trackState;
    }
}
