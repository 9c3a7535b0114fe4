package media.mp4;

import com.google.android.exoplayer2.Format;

/**
 * A track of an MP4 file as the reader keeps it: ExoPlayer's Track fields (parsed by its AtomParsers, see
 * Mp4Parsers), plus whether the video has reordered frames, and the trak boxes its sample table is parsed from.
 */
public final class Track {
    public final int id;
    public final int type;
    public final long timescale;
    public final long movieTimescale;
    public final long durationUs;
    public final Format format;
    public final int sampleTransformation;
    public final Object[] sampleDescriptionEncryptionBoxes;
    public final int nalUnitLengthFieldLength;
    public final long[] editListDurations;
    public final long[] editListMediaTimes;
    public boolean hasBFrame;
    public Atom.ContainerAtom trak;
    public Atom.LeafAtom mvhd;
    public long movieDurationUs;
    public boolean ignoreEditLists;
    public boolean isQuickTime;

    public Track(int id, int type, long timescale, long movieTimescale, long durationUs, Format format,
            int sampleTransformation, Object[] sampleDescriptionEncryptionBoxes, int nalUnitLengthFieldLength,
            long[] editListDurations, long[] editListMediaTimes) {
        this.id = id;
        this.type = type;
        this.timescale = timescale;
        this.movieTimescale = movieTimescale;
        this.durationUs = durationUs;
        this.format = format;
        this.sampleTransformation = sampleTransformation;
        this.sampleDescriptionEncryptionBoxes = sampleDescriptionEncryptionBoxes;
        this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
        this.editListDurations = editListDurations;
        this.editListMediaTimes = editListMediaTimes;
    }
}
