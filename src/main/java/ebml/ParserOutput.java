/*
 * Receiver of parse events. MatroskaReader asks getElementType how to treat each ID (0 unknown, 1
 * master, 2 uint, 3 string, 4 binary, 5 float, 6 skipped) and asks shouldParse whether a resync
 * candidate is acceptable. Masters are reported through startMaster and endMaster with leaf values
 * in between, while track info and seek indexes arrive through their own setters.
 */
package ebml;

import android.util.SparseArray;

import com.google.android.exoplayer2.ParserException;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.IndexMetadata;
import com.dravovio.bpl.common.TrackMetadata;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;
import java.util.List;

public interface ParserOutput {
    int getElementType(int id);
    boolean shouldParse(int id);
    void startMaster(int id, long contentPosition, long contentSize) throws ParserException;
    void endMaster(int id) throws ParserException;
    void uintElement(int id, long value) throws ParserException;
    void floatElement(int id, double value) throws ParserException;
    void stringElement(int id, String value) throws ParserException;
    void binaryElement(int id, int contentsSize, ExtractorInput input) throws IOException;
    void setTrackInfo(List<TrackMetadata> tracks, List<FormatMetadata> formats);
    void setIndex(IndexMetadata indexMetadata, int indexType);
    SparseArray<MkvExtractor.Track> getTracks();

}
