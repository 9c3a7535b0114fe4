package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.GaplessInfoHolder;
import com.google.android.exoplayer2.metadata.Metadata;

import java.io.IOException;
import java.util.List;

/**
 * Public door to ExoPlayer's package-private MP4 box parsers (AtomParsers, Sniffer, MetadataUtil), for the
 * project's media.mp4 reader, which walks the boxes itself and hands each box tree on to them.
 */
public final class Mp4Parsers {
    private Mp4Parsers() {
    }

    /** Copies the project's box tree into ExoPlayer's (same types, same payload arrays). */
    private static Atom.ContainerAtom toExo(media.mp4.Atom.ContainerAtom container) {
        Atom.ContainerAtom out = new Atom.ContainerAtom(container.type, container.endPosition);
        for (media.mp4.Atom.LeafAtom leaf : container.leaves) {
            leaf.data.setPosition(0);
            out.add(new Atom.LeafAtom(leaf.type, leaf.data));
        }
        for (media.mp4.Atom.ContainerAtom child : container.containers) {
            out.add(toExo(child));
        }
        return out;
    }

    /**
     * Parses one trak (with the moov's mvhd) by AtomParsers.parseTraks on a moov holding just these two;
     * the sample table is not parsed here (parseStbl does that).
     */
    public static media.mp4.Track parseTrak(media.mp4.Atom.ContainerAtom trak, media.mp4.Atom.LeafAtom mvhd, long duration,
            boolean ignoreEditLists, boolean isQuickTime) throws ParserException {
        Track[] parsed = new Track[1];
        parseTraks(trak, mvhd, duration, ignoreEditLists, isQuickTime, new GaplessInfoHolder(), track -> {
            parsed[0] = track;
            return null;
        });
        Track t = parsed[0];
        if (t == null) {
            return null;
        }
        media.mp4.Track track = new media.mp4.Track(t.id, t.type, t.timescale, t.movieTimescale, t.durationUs, t.format,
                t.sampleTransformation, null, t.nalUnitLengthFieldLength, t.editListDurations, t.editListMediaTimes);
        track.trak = trak;
        track.mvhd = mvhd;
        track.movieDurationUs = duration;
        track.ignoreEditLists = ignoreEditLists;
        track.isQuickTime = isQuickTime;
        return track;
    }

    /** The sample table of a track from parseTrak (stsz/stz2, stsc, stco/co64, stts, stss, ctts, edit list). */
    public static media.mp4.SampleTable parseStbl(media.mp4.Track track, GaplessInfoHolder gapless) throws ParserException {
        List<TrackSampleTable> tables = parseTraks(track.trak, track.mvhd, track.movieDurationUs, track.ignoreEditLists,
                track.isQuickTime, gapless, t -> t);
        if (tables.isEmpty()) {
            return new media.mp4.SampleTable(track, new long[0], new int[0], 0, new long[0], new int[0], track.durationUs);
        }
        TrackSampleTable t = tables.get(0);
        return new media.mp4.SampleTable(track, t.offsets, t.sizes, t.maximumSize, t.timestampsUs, t.flags, t.durationUs);
    }

    private static List<TrackSampleTable> parseTraks(media.mp4.Atom.ContainerAtom trak, media.mp4.Atom.LeafAtom mvhd,
            long duration, boolean ignoreEditLists, boolean isQuickTime, GaplessInfoHolder gapless,
            com.google.common.base.Function<Track, Track> onTrack) throws ParserException {
        Atom.ContainerAtom moov = new Atom.ContainerAtom(Atom.TYPE_moov, trak.endPosition);
        if (mvhd != null) {
            mvhd.data.setPosition(0);
            moov.add(new Atom.LeafAtom(mvhd.type, mvhd.data));
        }
        moov.add(toExo(trak));
        return AtomParsers.parseTraks(moov, gapless, duration, null, ignoreEditLists, isQuickTime, onTrack);
    }

    /** udta: returns {meta, smta, xyz} metadata (each may be null). */
    public static Metadata[] parseUdta(media.mp4.Atom.LeafAtom udta) {
        udta.data.setPosition(0);
        AtomParsers.UdtaInfo info = AtomParsers.parseUdta(new Atom.LeafAtom(udta.type, udta.data));
        return new Metadata[]{info.metaMetadata, info.smtaMetadata, info.xyzMetadata};
    }

    public static Metadata parseMeta(media.mp4.Atom.ContainerAtom meta) {
        return AtomParsers.parseMdtaFromMeta(toExo(meta));
    }

    /** As ExoPlayer's Mp4Extractor: metadata and gapless info of the file on a track's format. */
    public static Format applyMetadata(int trackType, Format format, Metadata udtaMeta, Metadata mdtaMeta,
            GaplessInfoHolder gapless) {
        Format.Builder builder = format.buildUpon();
        MetadataUtil.setFormatGaplessInfo(trackType, gapless, builder);
        MetadataUtil.setFormatMetadata(trackType, udtaMeta, mdtaMeta, builder);
        return builder.build();
    }

    public static boolean sniff(ExtractorInput input) throws IOException {
        return Sniffer.sniffUnfragmented(input, false);
    }
}
