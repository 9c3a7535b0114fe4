/*
 * Parses ASF media for ExoPlayer as a state machine driven by read. State 1 scans the header
 * object for the file properties and the audio and video stream descriptions, and state 2 creates
 * one track output per stream found. State 3 reads the 50-byte data object header, skips the whole
 * data object to load any index objects after it into a seek table, then seeks back to 0. State 4
 * parses one fixed-size data packet per call, gathering each payload by stream number into a
 * per-stream buffer until a media object is complete and then handing it to the matching track.
 * The class is also its own SeekMap, and sniff must run first because it sets the starting state.
 */
package media.asf;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.Vector;

import media.avi.SampleTable;

/**
 * Extracts data from the ASF container format.
 */
public final class AsfExtractor implements Extractor, SeekMap {
    /**
     * Factory for {@link AsfExtractor} instances.
     */
    public static final ExtractorsFactory EXTRACTOR_FACTORY = () -> createExtractors();
    /**
     * Track IDs passed to extractorOutput.track in initTracks; each is paired with the ExoPlayer
     * track type of the same stream (1 audio, 2 video).
     */
    public int audioTrackId = 1;
    public int videoTrackId = 2;
    /**
     * Duration in µs from the file properties: playDuration minus preroll × 1000, e.g. 60,000,000
     * − 3000 × 1000 = 57,000,000; getDurationUs returns it.
     */
    public long timeOffsetUs;
    /**
     * Number of index objects readIndexObjects has looked at; it stops at two.
     */
    public int indexesRead;
    public AsfHeader header;
    public AsfSimpleIndex simpleIndex;
    public AsfIndex asfIndex;
    public ExtractorOutput extractorOutput;
    public ParsableByteArray videoBuffer;
    public ParsableByteArray audioBuffer;
    /**
     * offsets hold seek times in µs and sizes hold byte positions, index-aligned; both stay null
     * until the first index object fills them, and later index objects leave them unchanged.
     */
    public SampleTable seekTable;
    /**
     * Stays false until a payload with the key-frame bit arrives on the video stream; no video
     * sample is sent before that.
     */
    public boolean seenVideoKeyFrame;
    /**
     * When true, the next readDataPacket call at position 0 first skips the header object and the
     * 50-byte data object header; getSeekPoints sets it again when it falls back to position 0.
     */
    public boolean firstPacket = true;
    public int audioStreamNumber;
    public int videoStreamNumber;
    public boolean outputsInitialised;
    /**
     * Byte position where the data object starts, equal to the header object's size.
     */
    public long dataObjectOffset;
    public AsfStreamInfo videoStreamInfo;
    public AsfStreamInfo audioStreamInfo;
    public int currentIndex;
    public AsfAudioTrack audioTrack;
    public AsfVideoTrack videoTrack;
    /**
     * End of the data object (dataObjectOffset + dataObjectSize); packets are read only while a
     * whole packet still fits before it.
     */
    public long dataEndPosition;
    public long packetCount;
    public long dataObjectSize;
    /**
     * Packet length taken from File Properties maxPacketSize; each packet read consumes this many
     * bytes when its header fits within it.
     */
    public int packetSize;
    /**
     * 1 = read header objects, 2 = create tracks, 3 = read data object header and indexes, 4 =
     * read packets; sniff sets 1, and any other value makes read throw.
     */
    public int state;
    public AsfFileProperties fileProperties;
    /**
     * Maps a 2-bit length-type code to the byte width of the field it describes: code 0 means the
     * field is absent, code 3 means four bytes.
     */
    public int[] lengthTypeSizes = {0, 1, 2, 4};

    /**
     * Returns one new extractor; EXTRACTOR_FACTORY calls this.
     */
    public static Extractor[] createExtractors() {
        return new Extractor[]{new AsfExtractor()};
    }

    /**
     * Creates a new extractor for ASF streams.
     */
    public AsfExtractor() {
        // Created up front so getSeekPoints only has to test the table's arrays.
        seekTable = new SampleTable();
    }

    // Extractor implementation.

    @Override
    public void seek(long position, long timeUs) {

    }

    /**
     * Runs the state machine until a step must return: 0 (RESULT_CONTINUE) after tracks are
     * created or a packet is read, 1 (RESULT_SEEK) after the data object header, -1
     * (RESULT_END_OF_INPUT) once packets run out. Only state 1 falls through to the next state in
     * the same call.
     */
    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {

        while (true) {
            switch (state) {
                case 1:
                    readHeaderObjects(input);
                    break;
                case 2:
                    // initTracks always returns true, so read returns after creating tracks and
                    // the next call begins state 3.
                    if (initTracks(input)) return 0;
                    break;
                case 3:
                    if (readDataObjectHeader(input)) {
                        // RESULT_SEEK to 0: the first packet read then skips to the data object's packets
                        seekPosition.position = 0;
                        return 1;
                    }
                    break;
                case 4:
                    return readDataPacket(input);
                default:
                    // Reached when read runs before sniff, since state starts at 0.
                    throw new IllegalStateException();
            }
        }

    }

    /**
     * Picks the last table entry whose time is at or below timeUs; e.g. times 0, 1,000,000,
     * 2,000,000 and timeUs 1,500,000 give index 1, and since 1,000,000 < 1,500,000 the entry at
     * index 2 becomes the second point.
     */
    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        if (seekTable != null && seekTable.offsets != null && seekTable.sizes != null) {

            int dataLength = seekTable.offsets.length;

            // Kept in the field currentIndex as well as used here.
            currentIndex = findSeekIndex(timeUs);

            // SeekPoint takes a time in µs and then a byte position, so offsets supply the time
            // and sizes the position.
            SeekPoint seekPoint = new SeekPoint(seekTable.offsets[currentIndex],
                    seekTable.sizes[currentIndex]);

            if (seekPoint.timeUs < timeUs && currentIndex != dataLength - 1) {
                SeekPoint secondSeekPoint = new SeekPoint(seekTable.offsets[currentIndex + 1],
                        seekTable.sizes[currentIndex + 1]);
                return new SeekMap.SeekPoints(seekPoint, secondSeekPoint);
            } else {
                return new SeekMap.SeekPoints(seekPoint);
            }

        } else {
            // Without a table, seeking returns to byte 0, and resetting firstPacket makes the next
            // packet read skip the headers again.
            firstPacket = true;
            return new SeekMap.SeekPoints(new SeekPoint(0, 0));
        }
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Compares the first 16 bytes with the header object GUID; state is set to 1 whether or
        // not they match.
        byte[] headerGuid = new byte[16];
        IndexProbe.readGuid(input, headerGuid);
        state = 1;
        return IndexProbe.matchesGuid(headerGuid, IndexProbe.HEADER_GUID);
    }

    /**
     * Only logs, then reports false.
     */
    public boolean l() {
        Log.d("WmvExtractor", "isEncrypt....");
        return false;
    }

    @Override
    public long getDurationUs() {
        // 0 until readHeaderObjects has found the file properties.
        return timeOffsetUs;
    }

    @Override
    public void init(ExtractorOutput output) {
        Log.d("WmvExtractor", "init....");
        this.extractorOutput = output;
    }

    /**
     * Publishes this object as the seek map once; later calls do nothing.
     */
    public final void initTrackOutputs() {
        if (!outputsInitialised) {
            extractorOutput.seekMap(this);
            outputsInitialised = true;
        }
    }

    /**
     * Returns bit place of data; for 0x85 and place 7 the sign-extending shift gives -1 and the
     * mask leaves 1.
     */
    public int bitAt(byte data, int place) {
        return (data >> place) & 1;
    }

    /**
     * With inclusive and stayInBounds set, binarySearchFloor returns the last index whose time is
     * ≤ timeUs, or 0 when timeUs precedes every entry.
     */
    public final int findSeekIndex(long timeUs) {
        return Util.binarySearchFloor(seekTable.offsets, timeUs, true, true);
    }

    @Override
    public void release() {
        Log.d("WmvExtractor", "release....");

    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    /**
     * headerLength counts every byte this packet has consumed, so the tail can be skipped and the
     * next call starts on the following packet.
     */
    public final int readDataPacket(ExtractorInput input) throws IOException {
        // Ends input when the position has reached dataEndPosition or a full packetSize would run
        // past it.
        if ((dataEndPosition > 0 && input.getPosition() >= dataEndPosition) || (input.getPosition() +
                packetSize) > dataEndPosition)
            return -1;
        if (firstPacket) {
            firstPacket = false;
            // After the RESULT_SEEK to 0 the input is at the file start, so it jumps over the
            // header object and the 50-byte data object header; a read at any other position keeps
            // its place.
            if (input.getPosition() == 0)
                input.skipFully((int) (dataObjectOffset + 50), true);

        }
        byte[] temp = new byte[1];
        int headerLength = 0;
        Packet pkt = new Packet();
        input.readFully(temp, 0, 1, true);

        // A negative byte has its high bit set; the low four bits then count error-correction
        // bytes to skip before the real flags byte. E.g. 0x82 skips 2 bytes, headerLength becomes
        // 3, then 4 after the flags byte.
        if (temp[0] < 0) // Error correction flag is set?
        {
            pkt.lengthFieldSize = temp[0] & 0x0F;
            input.skipFully(pkt.lengthFieldSize, true);
            headerLength = headerLength + pkt.lengthFieldSize + 1;
            input.readFully(temp, 0, 1, true);
            pkt.flags = temp[0];
            headerLength++;
        } else {
            pkt.flags = temp[0];
            headerLength++;
        }
        // flags2 holds the length-type codes of the per-payload fields read below.
        input.readFully(temp, 0, 1, true);
        headerLength++;
        pkt.flags2 = temp[0];
        // Bits 5–6 of flags give the packet length width; e.g. flags 0x5D gives (0x5D >> 5) & 3 =
        // 2, a two-byte field.
        pkt.packetLength = IndexProbe
                .readVarLength(input, lengthTypeSizes[pkt.flags >> 5 & 0x03]);
        headerLength += lengthTypeSizes[pkt.flags >> 5 & 0x03];
        // Bits 1–2 select a field that is read only to advance the input; its value is discarded.
        IndexProbe.readVarLength(input, lengthTypeSizes[pkt.flags >> 1 & 0x03]);
        headerLength += lengthTypeSizes[pkt.flags >> 1 & 0x03];
        // Bits 3–4 give the padding width; code 0 means no padding field and a padding of 0.
        pkt.paddingSize = IndexProbe
                .readVarLength(input, lengthTypeSizes[pkt.flags >> 3 & 0x03]);
        // Clamped so a negative value cannot shrink the skips at the end of the packet.
        if (pkt.paddingSize < 0) pkt.paddingSize = 0;
        headerLength += lengthTypeSizes[pkt.flags >> 3 & 0x03];
        // Four-byte send time plus two-byte duration, the 6 added below.
        pkt.sendTime = IndexProbe.readInt(input);
        pkt.duration = IndexProbe.readShort(input);
        headerLength += 6;
        // Bit 0 of flags marks a packet holding several payloads, each with its own size field.
        if (pkt.flags % 2 != 0) {
            input.readFully(temp, 0, 1, true);
            byte payloadFlags = temp[0];
            headerLength++;
            // Low six bits give the payload count; bits 6–7 give the width of each payloadSize
            // field.
            pkt.payloadCount = payloadFlags & 0x3F;
            pkt.payloads = new Vector<>(pkt.payloadCount);
            for (int i = 0; i < pkt.payloadCount; i++) {
                Payload payload = new Payload();
                input.readFully(temp, 0, 1, true);
                // Low seven bits are the stream number, the high bit the key-frame flag.
                payload.streamNumber = temp[0] & 0x7F;
                payload.keyFrame = bitAt(temp[0], 7);
                if (payload.keyFrame == 1 && !seenVideoKeyFrame && payload.streamNumber == videoStreamNumber)
                    seenVideoKeyFrame = true;

                headerLength++;
                payload.mediaObjectOffset = IndexProbe.readVarLength(input,
                        lengthTypeSizes[pkt.flags2 >> 4 & 0x03]);
                headerLength += lengthTypeSizes[pkt.flags2 >> 4 & 0x03];
                payload.payloadOffset = IndexProbe.readVarLength(input,
                        lengthTypeSizes[pkt.flags2 >> 2 & 0x03]);
                headerLength += lengthTypeSizes[pkt.flags2 >> 2 & 0x03];
                payload.payloadLength = IndexProbe.readVarLength(input,
                        lengthTypeSizes[pkt.flags2 & 0x03]);
                if (payload.payloadLength < 0) payload.payloadLength = 0;
                headerLength += lengthTypeSizes[pkt.flags2 & 0x03];
                // When at least 8 bytes follow, the first four become replicatedDataSize, used
                // later as the buffer size that fragments fill, and the next four a time in ms;
                // the rest is skipped. E.g. 5000 with preroll 3000 gives (5000 − 3000) × 1000 =
                // 2,000,000 µs.
                if (payload.payloadLength >= 8) {
                    payload.replicatedDataSize = IndexProbe.readInt(input);
                    payload.presentationTimeMs = (IndexProbe.readInt(input)
                            - fileProperties.preroll) * 1000L;
                    input.skipFully(payload.payloadLength - 8, true);
                } else input.skipFully(payload.payloadLength, true);
                headerLength += payload.payloadLength;
                payload.payloadSize = IndexProbe.readVarLength(input,
                        lengthTypeSizes[payloadFlags >> 6 & 0x03]);
                headerLength += lengthTypeSizes[payloadFlags >> 6 & 0x03];
                // Consumes exactly payloadSize bytes, into a stream buffer or by skipping, before
                // the next payload's stream byte is read.
                readPayloadData(input, payload);
                if (payload.payloadSize < 0) payload.payloadSize = 0;
                headerLength += payload.payloadSize;
                pkt.payloads.add(payload);
            }
        } else {
            // A zero length field falls back to packetSize; with neither known the packet cannot
            // be measured and input ends.
            int packetLength = pkt.packetLength;
            if (packetLength == 0) {
                packetLength = packetSize;
                if (packetLength == 0) {
                    Log.e("WmvExtractor", "ERROR parsing ASF Data Object");
                    return -1;
                }
            }
            pkt.payloadCount = 1;
            pkt.payloads = new Vector<>(pkt.payloadCount);
            Payload payload = new Payload();
            input.readFully(temp, 0, 1, true);
            payload.streamNumber = temp[0] & 0x7F;
            payload.keyFrame = bitAt(temp[0], 7);
            if (payload.keyFrame == 1 && !seenVideoKeyFrame && payload.streamNumber == videoStreamNumber)
                seenVideoKeyFrame = true;
            headerLength++;
            payload.mediaObjectOffset = IndexProbe.readVarLength(input,
                    lengthTypeSizes[pkt.flags2 >> 4 & 0x03]);
            headerLength += lengthTypeSizes[pkt.flags2 >> 4 & 0x03];
            payload.payloadOffset = IndexProbe.readVarLength(input,
                    lengthTypeSizes[pkt.flags2 >> 2 & 0x03]);
            headerLength += lengthTypeSizes[pkt.flags2 >> 2 & 0x03];
            payload.payloadLength = IndexProbe.readVarLength(input, lengthTypeSizes[pkt.flags2 & 0x03]);
            if (payload.payloadLength < 0) payload.payloadLength = 0;
            headerLength += lengthTypeSizes[pkt.flags2 & 0x03];
            // A length of 1 reads one more byte and then skips the rest of the packet up to its
            // padding without sending data; payloadCount counts such payloads.
            if (payload.payloadLength == 1) {
                input.readFully(temp, 0, 1, true);
                headerLength++;
                // Skip the rest of the packet, leaving out the padding.
                int skipLength = packetLength - headerLength - pkt.paddingSize;
                if (skipLength > 0) {
                    input.skipFully(skipLength, true);
                    headerLength += skipLength;
                }
                payload.payloadCount++;
            } else if (payload.payloadLength >= 8) {
                payload.replicatedDataSize = IndexProbe.readInt(input);
                payload.presentationTimeMs = (IndexProbe.readInt(input)
                        - fileProperties.preroll) * 1000L;
                input.skipFully(payload.payloadLength - 8, true);
                headerLength += payload.payloadLength;
                payload.payloadSize = packetLength - headerLength - pkt.paddingSize;
                readPayloadData(input, payload);
                if (payload.payloadSize < 0) payload.payloadSize = 0;
                headerLength += payload.payloadSize;
            }
            // A length field of 0 or 2 to 7 reaches here with no data read; the tail skip below
            // consumes the rest of the packet.
            pkt.payloads.add(payload);
        }
        // Brings the position to packetSize bytes past the packet start: when header plus padding
        // exceed packetSize only the shortfall is skipped, otherwise the padding and then any
        // remainder. E.g. packetSize 3200, headerLength 3000, padding 100: skip 100, then 100
        // more. A header already past packetSize gets no skip.
        if ((headerLength + pkt.paddingSize) > packetSize) {
            if (headerLength < packetSize) {
                input.skipFully((packetSize - headerLength), true);
                headerLength = headerLength + (packetSize - headerLength);
            }
        } else {
            input.skipFully(pkt.paddingSize, true);
            headerLength = headerLength + pkt.paddingSize;
        }
        if (headerLength < packetSize) {
            input.skipFully((packetSize - headerLength), true);
        }
        // One packet per read call, returning RESULT_CONTINUE.
        return 0;
    }

    /**
     * The 50-byte header is a 16-byte GUID, an 8-byte size, 16 skipped bytes, an 8-byte packet
     * count and 2 more skipped bytes. Returns true in every case; state moves to 4 only when the
     * GUID matches.
     */
    public final boolean readDataObjectHeader(ExtractorInput input) throws IOException {
        ParsableByteArray dataObjectHeaderBuffer = new ParsableByteArray(50);
        byte[] buffer = dataObjectHeaderBuffer.getData();
        input.readFully(buffer, 0, 50, true);

        byte[] dataGuid = new byte[16];
        dataObjectHeaderBuffer.readBytes(dataGuid, 0, 16);
        if (IndexProbe.matchesGuid(dataGuid, IndexProbe.DATA_GUID)) {
            // The last File Properties child found supplies the packet size; 0 if there is none.
            packetSize = 0;
            if (header != null && header.children != null && header.children.size() > 0) {
                for (int i = 0; i < header.children.size(); i++) {
                    AsfObject object = header.getObject(i);
                    if (object.getName().equals("File Properties")) {
                        AsfFileProperties fileProperties = (AsfFileProperties) object;
                        packetSize = fileProperties.maxPacketSize;
                    }
                }
            }

            dataObjectSize = dataObjectHeaderBuffer.readLittleEndianLong();
            // E.g. a 5000-byte header object and a 1,000,000-byte data object put the end at
            // 1,005,000.
            dataEndPosition = dataObjectSize + dataObjectOffset;
            Log.d("WmvExtractor", "dataObjectSize = " + dataObjectSize);


            dataObjectHeaderBuffer.skipBytes(16);
            packetCount = dataObjectHeaderBuffer.readLittleEndianLong();
            Log.d("WmvExtractor", "nPackets = " + packetCount);

            dataObjectHeaderBuffer.skipBytes(2);

            // Skip past the data object.
            // ExoPlayer's ExtractorInput cannot be repositioned in place: local files skip the data
            // object by reading too, as http sources did.
            long remainingDataBytes = dataObjectSize - 50;
            while (remainingDataBytes > 0) {
                // skipFully takes an int, so objects past 2 GiB are skipped in Integer.MAX_VALUE
                // chunks.
                int skipChunk = (int) Math.min(remainingDataBytes, Integer.MAX_VALUE);
                input.skipFully(skipChunk, true);
                remainingDataBytes -= skipChunk;
            }
            // Index objects follow the data object, so they can be read only after the skip above.
            readIndexObjects(input);
            // The seek map is published only after the indexes have filled seekTable.
            initTrackOutputs();
            state = 4;
        }
        return true;
    }

    /**
     * The header object's size is also where the data object begins; of the children it keeps the
     * last video and audio stream descriptions and the file properties, from which the duration
     * comes.
     */
    public final void readHeaderObjects(ExtractorInput input) throws IOException {
        input.advancePeekPosition(16); // Skip Header Object ID (16).
        long headerObjectSize = IndexProbe.readObjectSize(input);
        dataObjectOffset = headerObjectSize;
        header = new AsfHeader(headerObjectSize, 1);
        header.read(input);
        if (header != null && header.children != null && header.children.size() > 0) {
            if (header != null && header.children != null && header.children.size() > 0) {
                for (int i = 0; i < header.children.size(); i++) {
                    AsfObject object = header.children.get(i);
                    // A null child stops the scan; later children are ignored.
                    if (object == null)
                        break;
                    if (object instanceof AsfStreamInfo) {
                        AsfStreamInfo streamInfo = (AsfStreamInfo) object;
                        if (streamInfo.streamType.equals("Video"))
                            videoStreamInfo = streamInfo;
                        else if (streamInfo.streamType.equals("Audio"))
                            audioStreamInfo = streamInfo;
                    } else if (object instanceof AsfFileProperties) {
                        fileProperties = (AsfFileProperties) object;
                        timeOffsetUs = fileProperties.playDuration - (long) fileProperties.preroll * 1000;
                    }
                }
            }
        }
        state = 2;

    }

    /**
     * Skips the header object, then creates one track per stream found, with track type 2 for
     * video and 1 for audio, and calls endTracks even when no stream was found.
     */
    public final boolean initTracks(ExtractorInput input) throws IOException {
        input.skipFully((int) header.headerSize, true); // Skip to the start of the Data Object.
        if (videoStreamInfo != null) {
            videoStreamNumber = videoStreamInfo.streamNumber;
            videoTrack = new AsfVideoTrack(videoStreamInfo, extractorOutput.track(videoTrackId, 2),
                    null, timeOffsetUs);
        }
        if (audioStreamInfo != null) {
            audioStreamNumber = audioStreamInfo.streamNumber;
            audioTrack = new AsfAudioTrack(audioStreamInfo,
                    extractorOutput.track(audioTrackId, 1), null, timeOffsetUs);
        }
        extractorOutput.endTracks();
        state = 3;
        return true;
    }


    /**
     * Walks up to two index objects after the data object, recursing once per object; it stops at
     * end of input, when a GUID cannot be peeked, or after two. A GUID matching neither index
     * still counts toward the two.
     */
    public final void readIndexObjects(ExtractorInput input) throws IOException {


        // getLength returns C.LENGTH_UNSET (-1) when the length is unknown, which also makes this
        // true, so no index is read then.
        if (input.getPosition() >= input.getLength()) {
            return;
        } else {
            byte[] objectGuid = new byte[16];
            if (indexesRead < 2) {
                if (!IndexProbe.peekGuid(input, objectGuid)) return;
                if (IndexProbe.matchesGuid(objectGuid, IndexProbe.SIMPLE_INDEX_GUID)) {
                    long simpleIndexLength = IndexProbe.readLong(input);
                    Log.d("WmvExtractor", "simpleIndexLength = " + simpleIndexLength);
                    simpleIndex = new AsfSimpleIndex(simpleIndexLength, 1);
                    simpleIndex.read(input);
                    if (seekTable.sizes == null && seekTable.offsets == null) {
                        seekTable.sizes = new long[simpleIndex.entries.size()];
                        seekTable.offsets = new long[simpleIndex.entries.size()];
                        for (int i = 0; i < simpleIndex.entries.size(); i++) {
                            // The entry offset is taken as a packet number, placed after the
                            // header object and the 50-byte data object header: e.g. packet 10,
                            // packetSize 3200, headerSize 5000 give 37,050. Entry i's time is i ×
                            // interval × 1,000,000 µs.
                            seekTable.sizes[i] = simpleIndex.entries.get(i).offset * packetSize + header.headerSize + 50;
                            seekTable.offsets[i] = i * simpleIndex.interval * 1000L * 1000L;
                        }
                    }
                    Log.d("WmvExtractor", "simpleindex parse success");
                } else if (IndexProbe.matchesGuid(objectGuid, IndexProbe.INDEX_GUID)) {
                    long indexLength;
                    indexLength = IndexProbe.readLong(input);
                    asfIndex = new AsfIndex(indexLength, 1);
                    asfIndex.read(input);
                    // Only the first entry's position list is used, one position per second: time
                    // i × 1,000,000 µs, byte position the first column plus the header object size
                    // and 50.
                    if (asfIndex.entries != null && asfIndex.entries.get(0) != null && asfIndex.entries.get(0).positions != null) {

                        if (seekTable.sizes == null && seekTable.offsets == null) {
                            seekTable.sizes = new long[asfIndex.entries.get(0).positions.length];
                            seekTable.offsets = new long[asfIndex.entries.get(0).positions.length];
                            for (int i = 0; i < asfIndex.entries.get(0).positions.length; i++) {
                                seekTable.sizes[i] = asfIndex.entries.get(0).positions[i][0] + header.headerSize + 50;
                                seekTable.offsets[i] = i * 1000L * 1000L;
                            }
                        }
                    }
                    Log.d("WmvExtractor", "index parse success");

                }
                indexesRead++;
                readIndexObjects(input);
            }
        }
    }

    /**
     * Copies one fragment into its stream's buffer at payloadOffset and sends the buffer once a
     * fragment ends exactly at replicatedDataSize. E.g. 10,000 bytes in fragments at 0, 4000 and
     * 8000 of 4000, 4000 and 2000 bytes are sent after the third, as 8000 + 2000 = 10,000.
     */
    public final void readPayloadData(ExtractorInput input, Payload payload)
            throws IOException {
        if (payload.payloadSize <= 0) return;
        if (!fitsMediaObject(payload)) {
            input.skipFully(payload.payloadSize, true);
            return;
        }
        if (payload.streamNumber == videoStreamNumber) {
            if (payload.replicatedDataSize > 0) {
                // A new size reshapes the buffer with reset, which keeps the array when it is
                // already large enough.
                if (videoBuffer == null) videoBuffer = new ParsableByteArray(payload.replicatedDataSize);
                else {
                    if (payload.replicatedDataSize != videoBuffer.limit())
                        videoBuffer.reset(payload.replicatedDataSize);
                }
            }
            if (videoBuffer != null && payload.replicatedDataSize > 0) {
                byte[] temp = videoBuffer.getData();
                if (payload.payloadOffset == 0) {
                    input.readFully(temp, 0, payload.payloadSize, true);
                } else
                    input.readFully(temp, payload.payloadOffset, payload.payloadSize, true);
                // Video is sent only after a key frame has been seen and when the time, already
                // reduced by preroll, is not negative.
                if (seenVideoKeyFrame && payload.presentationTimeMs >= 0
                        && (payload.payloadSize + payload.payloadOffset) == payload.replicatedDataSize) {
                    videoBuffer.setPosition(0);
                    videoTrack.sendSample(videoBuffer, payload.presentationTimeMs, payload.keyFrame);
                }
            } else input.skipFully(payload.payloadSize, true);
        } else if (payload.streamNumber == audioStreamNumber) {
            if (payload.replicatedDataSize > 0) {
                if (audioBuffer == null) audioBuffer = new ParsableByteArray(payload.replicatedDataSize);
                else {
                    if (audioBuffer.limit() != payload.replicatedDataSize)
                        audioBuffer.reset(payload.replicatedDataSize);
                }
            }
            // Audio has no key-frame or time gate.
            if (audioBuffer != null && payload.replicatedDataSize > 0) {
                byte[] temp = audioBuffer.getData();
                if (payload.payloadOffset == 0) {
                    input.readFully(temp, 0, payload.payloadSize, true);
                } else
                    input.readFully(temp, payload.payloadOffset, payload.payloadSize, true);
                if ((payload.payloadSize + payload.payloadOffset) == payload.replicatedDataSize) {
                    audioBuffer.setPosition(0);
                    audioTrack.sendSample(audioBuffer, payload.mediaObjectOffset, payload.presentationTimeMs);
                }
            } else input.skipFully(payload.payloadSize, true);
        } else input.skipFully(payload.payloadSize, true);
    }

    /**
     * Accepts payloads with no replicated size; otherwise rejects a size larger than the data
     * object and requires the fragment to lie inside it. Writing offset ≤ size − payloadSize keeps
     * the sum from overflowing an int: size 10,000 and payloadSize 2000 accept offset 8000 but not
     * 8001.
     */
    private boolean fitsMediaObject(Payload payload) {
        if (payload.replicatedDataSize <= 0) return true;
        if (dataObjectSize > 0 && payload.replicatedDataSize > dataObjectSize) return false;
        return payload.payloadOffset >= 0
                && payload.payloadOffset <= payload.replicatedDataSize - payload.payloadSize;
    }

    /**
     * payloadLength counts the bytes read before the data, of which the first 8 give
     * replicatedDataSize and the time; payloadSize counts the data bytes.
     */
    public class Payload {
        public int streamNumber;
        public int keyFrame;
        public int mediaObjectOffset;
        public int payloadOffset;
        public int payloadLength;
        public int payloadSize;
        public int payloadCount;
        public int replicatedDataSize;
        // In microseconds: a long, as past about 36 minutes the value no longer fits an int
        public long presentationTimeMs;
    }

    /**
     * flags and flags2 hold the length-type codes that set how wide each following field is.
     */
    public class Packet {
        public int payloadCount;
        public int paddingSize;
        public int lengthFieldSize;
        public int packetLength;
        public int sendTime;
        public byte flags;
        public byte flags2;
        public short duration;
        public Vector<Payload> payloads;
    }
}
