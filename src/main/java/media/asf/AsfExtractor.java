package media.asf;

import android.net.Uri;

import app.util2.UrlUtils;

import g6.r_2;
import g6.s_2;

import java.io.IOException;
import java.util.Vector;

import media.avi.SampleTable;

import q7.j0_2;
import q7.t_2;

/**
 * Extracts data from the ASF container format.
 */
public final class AsfExtractor implements g6.i_2, r_2 {
    /**
     * Factory for {@link AsfExtractor} instances.
     */
    public static final g6.m_2 EXTRACTOR_FACTORY = () -> createExtractors();
    public int audioTrackId = 1;
    public int videoTrackId = 2;
    public long timeOffsetUs;
    public int indexesRead;
    public AsfHeader header;
    public AsfSimpleIndex simpleIndex;
    public AsfIndex asfIndex;
    public g6.l_2 extractorOutput;
    public t_2 videoBuffer;
    public t_2 audioBuffer;
    public SampleTable seekTable;
    public boolean seenVideoKeyFrame;
    public boolean firstPacket = true;
    public int audioStreamNumber;
    public int videoStreamNumber;
    public boolean outputsInitialised;
    public long dataObjectOffset;
    public AsfStreamInfo videoStreamInfo;
    public AsfStreamInfo audioStreamInfo;
    public int currentIndex;
    public AsfAudioTrack audioTrack;
    public AsfVideoTrack videoTrack;
    public long dataEndPosition;
    public long packetCount;
    public long dataObjectSize;
    public int packetSize;
    public int state;
    public AsfFileProperties fileProperties;
    public int[] lengthTypeSizes = {0, 1, 2, 4};

    public static g6.i_2[] createExtractors() {
        return new g6.i_2[]{new AsfExtractor()};
    }

    /**
     * Creates a new extractor for ASF streams.
     */
    public AsfExtractor() {
        seekTable = new SampleTable();
    }

    // Extractor implementation.

    @Override
    public void a() {
        g6.h_2.a(this);
    }

    @Override
    public int c() {
        return g6.h_2.b(this);
    }

    @Override
    public void d(long position, long timeUs) {

    }

    @Override
    public int e(g6.j_2 input, g6.q_2 seekPosition) throws IOException, InterruptedException {

        while (true) {
            switch (state) {
                case 1:
                    readHeaderObjects(input);
                    break;
                case 2:
                    if (initTracks(input)) return 0;
                    break;
                case 3:
                    if (readDataObjectHeader(input)) return 1;
                    break;
                case 4:
                    return readDataPacket(input);
                default:
                    throw new IllegalStateException();
            }
        }

    }

    @Override
    public r_2.a_2 f(long timeUs) {
        if (seekTable != null && seekTable.offsets != null && seekTable.sizes != null) {

            int dataLength = seekTable.offsets.length;

            currentIndex = findSeekIndex(timeUs);

            s_2 seekPoint = new s_2(seekTable.offsets[currentIndex],
                    seekTable.sizes[currentIndex]);

            if (seekPoint.a < timeUs && currentIndex != dataLength - 1) {
                s_2 secondSeekPoint = new s_2(seekTable.offsets[currentIndex + 1],
                        seekTable.sizes[currentIndex + 1]);
                return new r_2.a_2(seekPoint, secondSeekPoint);
            } else {
                return new r_2.a_2(seekPoint);
            }

        } else {
            firstPacket = true;
            return new r_2.a_2(new s_2(0, 0));
        }
    }

    @Override
    public void g() {
        g6.h_2.e(this);
    }

    @Override
    public boolean i(g6.j_2 input) throws IOException, InterruptedException {
        byte[] headerGuid = new byte[16];
        IndexProbe.readGuid(input, headerGuid);
        state = 1;
        return IndexProbe.matchesGuid(headerGuid, IndexProbe.HEADER_GUID);
    }

    @Override
    public void k(int state, int offset) {
        g6.h_2.d(this, state, offset);
    }

    @Override
    public boolean l() {
        q7.m_2.b("WmvExtractor", "isEncrypt....");
        return false;
    }

    @Override
    public long m() {
        return timeOffsetUs;
    }

    @Override
    public void n(g6.l_2 output) {
        q7.m_2.b("WmvExtractor", "init....");
        this.extractorOutput = output;
    }

    public final void initTrackOutputs() {
        if (!outputsInitialised) {
            extractorOutput.t(this);
            outputsInitialised = true;
        }
    }

    public int bitAt(byte data, int place) {
        return (data >> place) & 1;
    }

    public final int findSeekIndex(long timeUs) {
        return j0_2.g(seekTable.offsets, timeUs, true, true);
    }

    @Override
    public void release() {
        q7.m_2.b("WmvExtractor", "release....");

    }

    @Override
    public boolean s() {
        return true;
    }

    public final int readDataPacket(g6.j_2 input) throws IOException, InterruptedException {
        if ((dataEndPosition > 0 && input.getPosition() >= dataEndPosition) || (input.getPosition() +
                packetSize) > dataEndPosition)
            return -1;
        if (firstPacket) {
            firstPacket = false;
            if (input.getPosition() == 0)
                input.c((int) (dataObjectOffset + 50), true);

        }
        byte[] temp = new byte[1];
        int headerLength = 0;
        Packet pkt = new Packet();
        input.f(temp, 0, 1, true);

        if (temp[0] < 0) // Error correction flag is set?
        {
            pkt.lengthFieldSize = temp[0] & 0x0F;
            input.c(pkt.lengthFieldSize, true);
            headerLength = headerLength + pkt.lengthFieldSize + 1;
            input.f(temp, 0, 1, true);
            pkt.flags = temp[0];
            headerLength++;
        } else {
            pkt.flags = temp[0];
            headerLength++;
        }
        input.f(temp, 0, 1, true);
        headerLength++;
        pkt.flags2 = temp[0];
        pkt.packetLength = IndexProbe
                .readVarLength(input, lengthTypeSizes[pkt.flags >> 5 & 0x03]);
        headerLength += lengthTypeSizes[pkt.flags >> 5 & 0x03];
        IndexProbe.readVarLength(input, lengthTypeSizes[pkt.flags >> 1 & 0x03]);
        headerLength += lengthTypeSizes[pkt.flags >> 1 & 0x03];
        pkt.paddingSize = IndexProbe
                .readVarLength(input, lengthTypeSizes[pkt.flags >> 3 & 0x03]);
        if (pkt.paddingSize < 0) pkt.paddingSize = 0;
        headerLength += lengthTypeSizes[pkt.flags >> 3 & 0x03];
        pkt.sendTime = IndexProbe.readInt(input);
        pkt.duration = IndexProbe.readShort(input);
        headerLength += 6;
        if (pkt.flags % 2 != 0) {
            input.f(temp, 0, 1, true);
            byte payloadFlags = temp[0];
            headerLength++;
            pkt.payloadCount = payloadFlags & 0x3F;
            pkt.payloads = new Vector<>(pkt.payloadCount);
            for (int i = 0; i < pkt.payloadCount; i++) {
                Payload payload = new Payload();
                input.f(temp, 0, 1, true);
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
                if (payload.payloadLength >= 8) {
                    payload.replicatedDataSize = IndexProbe.readInt(input);
                    payload.presentationTimeMs = (int) ((IndexProbe.readInt(input)
                            - fileProperties.preroll) * 1000L);
                    input.c(payload.payloadLength - 8, true);
                } else input.c(payload.payloadLength, true);
                headerLength += payload.payloadLength;
                payload.payloadSize = IndexProbe.readVarLength(input,
                        lengthTypeSizes[payloadFlags >> 6 & 0x03]);
                headerLength += lengthTypeSizes[payloadFlags >> 6 & 0x03];
                readPayloadData(input, payload);
                if (payload.payloadSize < 0) payload.payloadSize = 0;
                headerLength += payload.payloadSize;
                pkt.payloads.add(payload);
            }
        } else {
            int packetLength = pkt.packetLength;
            if (packetLength == 0) {
                packetLength = packetSize;
                if (packetLength == 0) {
                    q7.m_2.c("WmvExtractor", "ERROR parsing ASF Data Object");
                    return -1;
                }
            }
            pkt.payloadCount = 1;
            pkt.payloads = new Vector<>(pkt.payloadCount);
            Payload payload = new Payload();
            input.f(temp, 0, 1, true);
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
            if (payload.payloadLength == 1) {
                input.f(temp, 0, 1, true);
                headerLength++;
                // Skip the rest of the packet, leaving out the padding.
                int skipLength = packetLength - headerLength + pkt.lengthFieldSize + 1 - pkt.paddingSize;
                if (skipLength > 0) {
                    input.c(skipLength, true);
                }
                payload.payloadCount++;
            } else if (payload.payloadLength >= 8) {
                payload.replicatedDataSize = IndexProbe.readInt(input);
                payload.presentationTimeMs = (int) ((IndexProbe.readInt(input)
                        - fileProperties.preroll) * 1000L);
                input.c(payload.payloadLength - 8, true);
                headerLength += payload.payloadLength;
                payload.payloadSize = packetLength - headerLength - pkt.paddingSize;
                readPayloadData(input, payload);
                if (payload.payloadSize < 0) payload.payloadSize = 0;
                headerLength += payload.payloadSize;
            }
            pkt.payloads.add(payload);
        }
        if ((headerLength + pkt.paddingSize) > packetSize) {
            if (headerLength < packetSize) {
                input.c((packetSize - headerLength), true);
                headerLength = headerLength + (packetSize - headerLength);
            }
        } else {
            input.c(pkt.paddingSize, true);
            headerLength = headerLength + pkt.paddingSize;
        }
        if (headerLength < packetSize) {
            input.c((packetSize - headerLength), true);
        }
        return 0;
    }

    public final boolean readDataObjectHeader(g6.j_2 input) throws IOException, InterruptedException {
        t_2 dataObjectHeaderBuffer = new t_2(50);
        byte[] buffer = dataObjectHeaderBuffer.a;
        input.f(buffer, 0, 50, true);

        byte[] dataGuid = new byte[16];
        dataObjectHeaderBuffer.j(dataGuid, 0, 16);
        if (IndexProbe.matchesGuid(dataGuid, IndexProbe.DATA_GUID)) {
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

            dataObjectSize = dataObjectHeaderBuffer.r();
            dataEndPosition = dataObjectSize + dataObjectOffset;
            q7.m_2.b("WmvExtractor", "dataObjectSize = " + dataObjectSize);


            dataObjectHeaderBuffer.R(16);
            packetCount = dataObjectHeaderBuffer.r();
            q7.m_2.b("WmvExtractor", "nPackets = " + packetCount);

            dataObjectHeaderBuffer.R(2);

            // Skip past the data object.
            Uri source = input.getUri();
            if (UrlUtils.isWebScheme(source.getScheme()) || source.toString().startsWith("http://127.0.0.1")) {

                input.c((int) (dataObjectSize - 50), true);
            } else {


                input.a(dataObjectSize + dataObjectOffset);
                input.b(dataObjectSize + dataObjectOffset);//skip this Data object area
            }
            readIndexObjects(input);
            initTrackOutputs();
            state = 4;
        }
        return true;
    }

    public final void readHeaderObjects(g6.j_2 input) throws IOException, InterruptedException {
        input.h(16); // Skip Header Object ID (16).
        long headerObjectSize = IndexProbe.readObjectSize(input);
        dataObjectOffset = headerObjectSize;
        header = new AsfHeader(headerObjectSize, 1);
        header.read(input);
        if (header != null && header.children != null && header.children.size() > 0) {
            if (header != null && header.children != null && header.children.size() > 0) {
                for (int i = 0; i < header.children.size(); i++) {
                    AsfObject object = header.children.get(i);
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

    public final boolean initTracks(g6.j_2 input) throws IOException, InterruptedException {
        input.c((int) header.headerSize, true); // Skip to the start of the Data Object.
        if (videoStreamInfo != null) {
            videoStreamNumber = videoStreamInfo.streamNumber;
            videoTrack = new AsfVideoTrack(videoStreamInfo, extractorOutput.v(videoTrackId, 2),
                    input.getUri(), timeOffsetUs);
        }
        if (audioStreamInfo != null) {
            audioStreamNumber = audioStreamInfo.streamNumber;
            audioTrack = new AsfAudioTrack(audioStreamInfo,
                    extractorOutput.v(audioTrackId, 1), input.getUri(), timeOffsetUs);
        }
        extractorOutput.r();
        state = 3;
        return true;
    }


    public final void readIndexObjects(g6.j_2 input) throws IOException,
            InterruptedException {


        if (input.getPosition() >= input.getLength()) {
            return;
        } else {
            byte[] objectGuid = new byte[16];
            if (indexesRead < 2) {
                if (!IndexProbe.peekGuid(input, objectGuid)) return;
                if (IndexProbe.matchesGuid(objectGuid, IndexProbe.SIMPLE_INDEX_GUID)) {
                    long simpleIndexLength = IndexProbe.readLong(input);
                    q7.m_2.b("WmvExtractor", "simpleIndexLength = " + simpleIndexLength);
                    simpleIndex = new AsfSimpleIndex(simpleIndexLength, 1);
                    simpleIndex.read(input);
                    if (seekTable.sizes == null && seekTable.offsets == null) {
                        seekTable.sizes = new long[simpleIndex.entries.size()];
                        seekTable.offsets = new long[simpleIndex.entries.size()];
                        for (int i = 0; i < simpleIndex.entries.size(); i++) {
                            seekTable.sizes[i] = simpleIndex.entries.get(i).offset * packetSize + header.headerSize + 50;
                            seekTable.offsets[i] = i * simpleIndex.interval * 1000L * 1000L;
                        }
                    }
                    q7.m_2.b("WmvExtractor", "simpleindex parse success");
                } else if (IndexProbe.matchesGuid(objectGuid, IndexProbe.INDEX_GUID)) {
                    long indexLength;
                    indexLength = IndexProbe.readLong(input);
                    asfIndex = new AsfIndex(indexLength, 1);
                    asfIndex.read(input);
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
                    q7.m_2.b("WmvExtractor", "index parse success");

                }
                indexesRead++;
                readIndexObjects(input);
            }
        }
    }

    public final void readPayloadData(g6.j_2 input, Payload payload)
            throws IOException, InterruptedException {
        if (payload.payloadSize <= 0) return;
        if (!fitsMediaObject(payload)) {
            input.c(payload.payloadSize, true);
            return;
        }
        if (payload.streamNumber == videoStreamNumber) {
            if (payload.replicatedDataSize > 0) {
                if (videoBuffer == null) videoBuffer = new t_2(payload.replicatedDataSize);
                else {
                    if (payload.replicatedDataSize != videoBuffer.e())
                        videoBuffer.M(payload.replicatedDataSize);
                }
            }
            if (videoBuffer != null && payload.replicatedDataSize > 0) {
                byte[] temp = videoBuffer.a;
                if (payload.payloadOffset == 0) {
                    input.f(temp, 0, payload.payloadSize, true);
                } else
                    input.f(temp, payload.payloadOffset, payload.payloadSize, true);
                if (seenVideoKeyFrame && payload.presentationTimeMs >= 0
                        && (payload.payloadSize + payload.payloadOffset) == payload.replicatedDataSize) {
                    videoBuffer.Q(0);
                    videoTrack.sendSample(videoBuffer, payload.presentationTimeMs, payload.keyFrame);
                }
            } else input.c(payload.payloadSize, true);
        } else if (payload.streamNumber == audioStreamNumber) {
            if (payload.replicatedDataSize > 0) {
                if (audioBuffer == null) audioBuffer = new t_2(payload.replicatedDataSize);
                else {
                    if (audioBuffer.e() != payload.replicatedDataSize)
                        audioBuffer.M(payload.replicatedDataSize);
                }
            }
            if (audioBuffer != null && payload.replicatedDataSize > 0) {
                byte[] temp = audioBuffer.a;
                if (payload.payloadOffset == 0) {
                    input.f(temp, 0, payload.payloadSize, true);
                } else
                    input.f(temp, payload.payloadOffset, payload.payloadSize, true);
                if ((payload.payloadSize + payload.payloadOffset) == payload.replicatedDataSize) {
                    audioBuffer.Q(0);
                    audioTrack.sendSample(audioBuffer, payload.mediaObjectOffset, payload.presentationTimeMs);
                }
            } else input.c(payload.payloadSize, true);
        } else input.c(payload.payloadSize, true);
    }

    private boolean fitsMediaObject(Payload payload) {
        if (payload.replicatedDataSize <= 0) return true;
        if (dataObjectSize > 0 && payload.replicatedDataSize > dataObjectSize) return false;
        return payload.payloadOffset >= 0
                && payload.payloadOffset <= payload.replicatedDataSize - payload.payloadSize;
    }

    public class Payload {
        public int streamNumber;
        public int keyFrame;
        public int mediaObjectOffset;
        public int payloadOffset;
        public int payloadLength;
        public int payloadSize;
        public int payloadCount;
        public int replicatedDataSize;
        public int presentationTimeMs;
    }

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
