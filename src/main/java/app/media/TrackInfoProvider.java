/*
 * Reads and changes the player's track choices for the renderers of type 1, 3 and 2, each found by
 * a find helper as the first renderer of that type that has track groups. getMediaFormat,
 * getTextTrackInfo and getVideoTrackInfo list every track of their renderer as a TrackEntry and
 * copy the id of the player's matching current selection into kind, groupKey or groupName;
 * getTrackState merges the three. isMimeSupported and isSchemeAllowed reuse those lookups, then
 * rebuild the track selector's parameters with at most one selection override. Both need current
 * mapped track info and otherwise return false.
 */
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

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.util.MimeTypes;

public class TrackInfoProvider implements PlayerInfo {

    /**
     * Either field may be null, in which case getMediaFormat, getTextTrackInfo, getVideoTrackInfo
     * and isLoading return null or false, and getWidth and getHeight return -1.
     */
    public final ExoPlayer player;
    public final DefaultTrackSelector trackSelector;

    public TrackInfoProvider(ExoPlayer player, DefaultTrackSelector trackSelector) {
        this.player = player;
        this.trackSelector = trackSelector;
    }

    /**
     * The argument is compared with Format.id, not with a MIME type. It returns true at once when
     * it equals the current audio kind, and false when a listed audio entry with that id is not
     * enabled or there is no audio renderer. Otherwise it returns true after the parameters
     * change, even if no track id matched.
     */
    @Override
    public boolean isMimeSupported(String mime) {
        if (TextUtils.isEmpty(mime) || trackSelector == null) {
            return false;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return false;
        }
        TrackGroup2 audioTrackInfo = getMediaFormat();
        if (audioTrackInfo != null && mime.equals(audioTrackInfo.kind)) {
            return true;
        } else if (audioTrackInfo != null && audioTrackInfo.extraItems != null) {
            for (TrackEntry entry : audioTrackInfo.extraItems) {
                if (mime.equals(entry.title) && !entry.enabled) {
                    return false;
                }
            }
        }
        int audioRendererIndex = findAudioGroupIndex();
        if (audioRendererIndex == -1) {
            return false;
        }
        // At most one override is collected: the inner break ends a group's scan at the first id
        // match and the outer break then ends the group loop.
        List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();
        DefaultTrackSelector.SelectionOverride availableOverride = null;
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(audioRendererIndex);
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                if (mime.equals(trackGroup.getFormat(trackIndex).id)) {
                    availableOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                    overrides.add(availableOverride);
                    break;
                }
            }
            if (availableOverride != null) {
                break;
            }
        }
        // Old overrides for the audio renderer are cleared on every call; "-1" disables the
        // renderer and any other value enables it. Example: for "-1" with no track whose id is
        // "-1", the renderer ends up disabled with no override.
        DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters()
                .clearSelectionOverrides(audioRendererIndex)
                .setRendererDisabled(audioRendererIndex, "-1".equals(mime));
        // With no match only the cleared and enabled state is applied, so the selector picks the
        // track from its other parameters.
        if (!overrides.isEmpty()) {
            parametersBuilder.setSelectionOverride(audioRendererIndex, trackGroups, overrides.get(0));
        }
        trackSelector.setParameters(parametersBuilder);

        return true;
    }

    @Override
    public boolean isLoading() {
        // This only checks that both references exist and that mapped track info is present; it
        // reads no loading state.
        return player != null && trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null;
    }

    @Override
    public boolean isBuffering() {
        return true;
    }

    /**
     * Walks the current selections in renderer order and stops at the first one passing the test
     * below, so a later text track is never read. Example: a selected id of "12" returns 12, an id
     * of "en" returns 0 through the catch, and a null or empty id returns -1.
     */
    @Override
    public int getWidth() {
        if (player == null) {
            return -1;
        }
        TrackSelectionArray trackInfo = player.getCurrentTrackSelections();
        for (int rendererIndex = 0; rendererIndex < trackInfo.length; rendererIndex++) {
            ExoTrackSelection trackSelection = (ExoTrackSelection) trackInfo.get(rendererIndex);
            // Renderers with no current selection give null here and are skipped.
            if (trackSelection != null) {
                Format format = trackSelection.getSelectedFormat();
                // This uses the same MimeTypes tests that getTextTrackInfo applies to the current text
                // track. The value returned is parsed from format.id.
                if (MimeTypes.isText(format.sampleMimeType) || MimeTypes.isImage(format.sampleMimeType)) {
                    String width = format.id;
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

    /**
     * Same walk as getWidth, but over selections whose sample MIME type is audio. Example: id "2"
     * returns 2 and id "a2" returns 0 through the catch.
     */
    @Override
    public int getHeight() {
        if (player == null) {
            return -1;
        }
        TrackSelectionArray trackInfo = player.getCurrentTrackSelections();
        for (int rendererIndex = 0; rendererIndex < trackInfo.length; rendererIndex++) {
            ExoTrackSelection trackSelection = (ExoTrackSelection) trackInfo.get(rendererIndex);
            if (trackSelection != null) {
                Format format = trackSelection.getSelectedFormat();
                // This uses the same MimeTypes test that getMediaFormat applies to the current audio
                // track. When no current track passes it, the method returns 0, unlike getWidth,
                // which returns -1.
                if (MimeTypes.isAudio(format.sampleMimeType)) {
                    String width = format.id;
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

    /**
     * Text-renderer counterpart of isMimeSupported: the argument is compared with Format.id, a
     * match with the current groupKey returns true at once, and no entry's enabled flag is checked
     * before overriding. It returns false only for empty input, a null selector, no mapped info or
     * no text renderer.
     */
    @Override
    public boolean isSchemeAllowed(String scheme) {
        if (TextUtils.isEmpty(scheme) || trackSelector == null) {
            return false;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return false;
        }
        TrackGroup2 textTrackInfo = getTextTrackInfo();
        if (textTrackInfo != null && scheme.equals(textTrackInfo.groupKey)) {
            return true;
        }
        int textRendererIndex = findTextGroupIndex();
        if (textRendererIndex == -1) {
            return false;
        }
        // As in the audio case, at most one override is kept, so only the first track whose id
        // equals the argument is used.
        List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();
        DefaultTrackSelector.SelectionOverride availableOverride = null;
        boolean hasDefaultTrack = false;
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(textRendererIndex);
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format format = trackGroup.getFormat(trackIndex);
                // This records whether any scanned track has bit 1 set in d. Scanning stops at the
                // first match, so tracks after a match are never checked.
                if ((format.selectionFlags & 1) != 0) {
                    hasDefaultTrack = true;
                }
                if (scheme.equals(format.id)) {
                    availableOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                    overrides.add(availableOverride);
                    break;
                }
            }
            if (availableOverride != null) {
                break;
            }
        }
        // For "00", when no match was found and no scanned track had bit 1 set in d, the first
        // track of group 0 is forced, provided at least one group exists.
        if ("00".equals(scheme) && overrides.isEmpty() && !hasDefaultTrack && trackGroups.length >= 1) {
            // Example: one group whose tracks have ids "a" and "b" and selection flags 0 and 0
            // yields override (0, 0); if the second track had flag 1 instead, no override is
            // added. Since no match means every track was scanned, hasDefaultTrack then covers all
            // tracks.
            overrides.add(new DefaultTrackSelector.SelectionOverride(0, 0));
        }
        // Clearing happens on every call, so a previous override on the text renderer is removed
        // even when no new one follows.
        DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters()
                .clearSelectionOverrides(textRendererIndex)
                .setRendererDisabled(textRendererIndex, "-1".equals(scheme));
        if (!overrides.isEmpty()) {
            parametersBuilder.setSelectionOverride(textRendererIndex, trackGroups, overrides.get(0));
        }
        trackSelector.setParameters(parametersBuilder);

        // True is returned even when nothing matched and only the clear step took effect.
        return true;
    }

    /**
     * Returns null when either field is null, mapped info is absent or no renderer of type 1 has
     * groups; otherwise a new TrackGroup2 whose extraItems holds one entry per track across all
     * groups of that renderer, in group then track order.
     */
    @Override
    public TrackGroup2 getMediaFormat() {
        if (player == null || trackSelector == null) {
            return null;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return null;
        }
        // The audio renderer is chosen by findAudioGroupIndex, which looks for renderer type 1.
        int audioRendererIndex = findAudioGroupIndex();
        if (audioRendererIndex == -1) {
            return null;
        }
        // The selection scan covers every renderer, not only the index found above; trackKind
        // stays null when no selection passes, and kind then stays unset.
        String trackKind = null;
        TrackSelectionArray trackInfo = player.getCurrentTrackSelections();
        for (int rendererIndex = 0; rendererIndex < trackInfo.length; rendererIndex++) {
            ExoTrackSelection trackSelection = (ExoTrackSelection) trackInfo.get(rendererIndex);
            if (trackSelection != null) {
                Format format = trackSelection.getSelectedFormat();
                // Only the first current selection passing MimeTypes.isAudio gives trackKind. Its format.id
                // then marks which listed entry becomes kind.
                if (MimeTypes.isAudio(format.sampleMimeType)) {
                    trackKind = format.id;
                    break;
                }
            }
        }
        TrackGroup2 trackGroup2 = new TrackGroup2();
        List<TrackEntry> trackEntries = new ArrayList<>();
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(audioRendererIndex);

        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format format = trackGroup.getFormat(trackIndex);
                TrackEntry entry = new TrackEntry();
                // Each entry copies id to title, sample MIME type to url, language to localPath
                // and label to checksum, and encoding holds MediaUtils.getLanguageDisplayName
                // applied to that language.
                entry.title = format.id;
                entry.url = format.sampleMimeType;
                entry.localPath = format.language;
                entry.checksum = format.label;
                entry.encoding = MediaUtils.getLanguageDisplayName(entry.localPath);
                int trackFormatSupport = mappedTrackInfo.getTrackSupport(audioRendererIndex, groupIndex, trackIndex);
                // enabled is true only when the mapped support value for this track is exactly 4;
                // any other value, higher or lower, gives false.
                entry.enabled = (trackFormatSupport == 4);
                // kind is only set to an id that is both listed here and currently selected, so a
                // selected id absent from this renderer's groups leaves kind null.
                if (trackKind != null && trackKind.equals(format.id)) {
                    trackGroup2.kind = format.id;
                }
                trackEntries.add(entry);
            }
        }
        trackGroup2.extraItems = trackEntries;
        return trackGroup2;
    }

    /**
     * This returns the first renderer that has track groups and whose renderer type is 1, or -1. It
     * reads trackSelector and player without null checks, so callers must check both first.
     */
    public final int findAudioGroupIndex() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return -1;
        }
        // A renderer of the right type but with no track groups is passed over; e.g. renderers of
        // types 2, 1, 1 where index 1 has no groups give 2.
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (mappedTrackInfo.getTrackGroups(rendererIndex).length != 0
                    && player.getRendererType(rendererIndex) == 1) {
                return rendererIndex;
            }
        }
        return -1;
    }

    /**
     * Same as findAudioGroupIndex, but it matches the renderer type to 3.
     */
    public final int findTextGroupIndex() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return -1;
        }
        // Example: renderer types 2, 1, 3, 3, all with groups, give 2, the first type 3 match.
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (mappedTrackInfo.getTrackGroups(rendererIndex).length != 0
                    && player.getRendererType(rendererIndex) == 3) {
                return rendererIndex;
            }
        }
        return -1;
    }

    /**
     * Builds the same entry list as getMediaFormat for the renderer from findTextGroupIndex,
     * storing it in altItems and the matched current id in groupKey, which isSchemeAllowed
     * compares against; it returns null under the same conditions.
     */
    public TrackGroup2 getTextTrackInfo() {
        if (player == null || trackSelector == null) {
            return null;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return null;
        }
        int textRendererIndex = findTextGroupIndex();
        if (textRendererIndex == -1) {
            return null;
        }
        String trackKind = null;
        TrackSelectionArray trackInfo = player.getCurrentTrackSelections();
        for (int rendererIndex = 0; rendererIndex < trackInfo.length; rendererIndex++) {
            ExoTrackSelection trackSelection = (ExoTrackSelection) trackInfo.get(rendererIndex);
            if (trackSelection != null) {
                Format format = trackSelection.getSelectedFormat();
                // The current text track is taken from the first selection passing MimeTypes.isText or isImage,
                // and its b value becomes groupKey.
                if (MimeTypes.isText(format.sampleMimeType) ||
                        MimeTypes.isImage(format.sampleMimeType)) {
                    trackKind = format.id;
                    break;
                }
            }
        }
        TrackGroup2 trackGroup2 = new TrackGroup2();
        List<TrackEntry> trackEntries = new ArrayList<>();
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(textRendererIndex);

        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format format = trackGroup.getFormat(trackIndex);
                TrackEntry entry = new TrackEntry();
                entry.title = format.id;
                entry.url = format.sampleMimeType;
                entry.localPath = format.language;
                entry.checksum = format.label;
                entry.encoding = MediaUtils.getLanguageDisplayName(entry.localPath);
                int trackFormatSupport = mappedTrackInfo.getTrackSupport(textRendererIndex, groupIndex, trackIndex);
                entry.enabled = (trackFormatSupport == 4);
                if (trackKind != null && trackKind.equals(format.id)) {
                    trackGroup2.groupKey = format.id;
                }
                trackEntries.add(entry);
            }
        }
        trackGroup2.altItems = trackEntries;
        return trackGroup2;
    }

    /**
     * Same as findAudioGroupIndex, but it matches the renderer type to 2.
     */
    public final int findVideoGroupIndex() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return -1;
        }
        // Same scan as the other two helpers; getVideoTrackInfo returns null when it gives -1.
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (mappedTrackInfo.getTrackGroups(rendererIndex).length != 0
                    && player.getRendererType(rendererIndex) == 2) {
                return rendererIndex;
            }
        }
        return -1;
    }

    /**
     * Video counterpart of getMediaFormat: entries go to items and the matched current id to
     * groupName, built with the same field mapping and support test.
     */
    public TrackGroup2 getVideoTrackInfo() {
        if (player == null || trackSelector == null) {
            return null;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return null;
        }
        int videoRendererIndex = findVideoGroupIndex();
        if (videoRendererIndex == -1) {
            return null;
        }
        // trackKind comes from the first current selection, in renderer order, whose sample MIME
        // type passes MimeTypes.isVideo.
        String trackKind = null;
        TrackSelectionArray trackInfo = player.getCurrentTrackSelections();
        for (int rendererIndex = 0; rendererIndex < trackInfo.length; rendererIndex++) {
            ExoTrackSelection trackSelection = (ExoTrackSelection) trackInfo.get(rendererIndex);
            if (trackSelection != null) {
                Format format = trackSelection.getSelectedFormat();
                if (MimeTypes.isVideo(format.sampleMimeType)) {
                    trackKind = format.id;
                    break;
                }
            }
        }
        TrackGroup2 trackGroup2 = new TrackGroup2();
        List<TrackEntry> trackEntries = new ArrayList<>();
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(videoRendererIndex);

        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format format = trackGroup.getFormat(trackIndex);
                TrackEntry entry = new TrackEntry();
                entry.title = format.id;
                entry.url = format.sampleMimeType;
                entry.localPath = format.language;
                entry.checksum = format.label;
                entry.encoding = MediaUtils.getLanguageDisplayName(entry.localPath);
                int trackFormatSupport = mappedTrackInfo.getTrackSupport(videoRendererIndex, groupIndex, trackIndex);
                entry.enabled = (trackFormatSupport == 4);
                // groupName is set only when a listed video track's b equals the b of the current
                // selection that passed MimeTypes.isVideo.
                if (trackKind != null && trackKind.equals(format.id)) {
                    trackGroup2.groupName = format.id;
                }
                trackEntries.add(entry);
            }
        }
        trackGroup2.items = trackEntries;
        return trackGroup2;
    }

    /**
     * Always returns a new, non-null TrackGroup2. Each lookup runs once and fills only its own
     * pair of fields, so a missing renderer leaves that pair at TrackGroup2's defaults; e.g. with
     * no text renderer altItems and groupKey stay unset while the audio and video fields are
     * filled.
     */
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
