package media.mp4;

import com.google.gson.Gson;

import java.util.List;

/**
 * The state of TrackFragmentReader (the chunked sample-table pages and the first samples they must match),
 * also read back as JSON (field names as keys) from the play index the cache keeps under "<path hash>index".
 */
public class FragmentState {
    public int keyFrame;
    public int dependent;
    public int firstCount;
    public int secondCount;
    public int runCount;
    public int runLength = -1;
    public int totalCount;
    public int chunkIndex = -1;
    public int boundary;
    public int fragmentCount;
    public int sampleCount;
    public long baseTime;
    public long baseOffset;
    public long totalTime;
    public long startOffset;
    public long timestamp;
    public long totalDuration;
    public List<TrackFragmentReader.SegmentEntry> segments;
    public List<TrackFragmentReader.TrackRunEntry> runEntries;
    public List<TrackFragmentReader.TrackRunEntry> layoutList;

    public static FragmentState parse(String json) {
        return new Gson().fromJson(json, FragmentState.class);
    }
}
