package codec.cost;

import com.google.zxing.common.BitArray;

import java.util.Deque;
import java.util.LinkedList;

/** An immutable sequence of encoded bits, tracking cost and state for the encoder. */
public final class CostNode {
    /**
     * Starting point of every chain: empty segment, mode 0, no pending bytes, zero cost.
     */
    public static final CostNode ORIGIN = new CostNode(CostSegment.EMPTY, 0, 0, 0);

    public final CostSegment tail;
    public final int bitCost;
    public final int mode;
    public final int length;

    public CostNode(CostSegment tail, int mode, int length, int bitCost) {
        this.tail = tail;
        this.mode = mode;
        this.length = length;
        this.bitCost = bitCost;
    }

    /**
     * Returns a new bit sequence that has one accumulated symbol added to this node.
     */
    public CostNode extend(int pos) {
        CostSegment seg = tail;
        int mode = this.mode;
        int bitCost = this.bitCost;
        // Modes 4 and 2 cannot carry raw bytes, so the table jump to mode 0 is paid and written
        // first.
        if (mode == 4 || mode == 2) {
            int jump = CostTables.MODE_SWITCHES[mode][0];
            // Each switch entry packs the bit count in the high 16 bits and the bit pattern in the
            // low 16.
            int transitionLength = jump >> 16;
            bitCost += transitionLength;
            seg = seg.appendBits(jump & 0xffff, transitionLength);
            mode = 0;
        }
        int length = this.length;
        // Starting a byte run costs 18 bits, and so does the 32nd byte; the 63rd costs 9 and every
        // other byte costs 8.
        int cost = length == 0 || length == 31
                ? 18
                : length == 62
                ? 9
                : 8;
        CostNode next = new CostNode(seg, mode, ++length, bitCost + cost);
        // At 2078 pending bytes the run is flushed into the segment chain, so length never passes
        // 2078.
        if (next.length == 2078) {
            // The byte just added sits at pos, so the run ends at pos + 1.
            next = next.normalize(pos + 1);
        }
        return next;
    }

    /**
     * Moves the bytes counted in {@code length}, ending at {@code pos}, into the segment chain.
     */
    public CostNode normalize(int pos) {
        int length = this.length;
        // With nothing pending the node is returned as it is, so no empty segment is added.
        if (length == 0) return this;
        // The pending run covers data[pos - length, pos); for pos 10 and length 3 that is bytes 7
        // to 9.
        CostSegment segment = tail.appendBytes(pos - length, length);
        return new CostNode(segment, mode, 0, bitCost);
    }

    public int getLength() {
        return length;
    }

    public int getBitCost() {
        return bitCost;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns true if this node, after switching to {@code other}'s mode, costs no more bits than
     * {@code other}.
     */
    public boolean canReach(CostNode other) {
        // Starts from the cost of jumping from this mode to other's mode, taken from the high 16
        // bits of the table entry.
        int cost = bitCost + (CostTables.MODE_SWITCHES[mode][other.mode] >> 16);
        int otherLen = other.length;
        // When other has pending bytes that this node could not share, 10 bits are added to its
        // cost.
        if (otherLen > 0 && (length == 0 || length > otherLen)) {
            cost += 10;
        }
        return cost <= other.bitCost;
    }

    /**
     * Returns a new bit sequence in {@code newMode} with {@code distance} appended.
     */
    public CostNode appendCopy(int newMode, int distance) {
        int bitCost = this.bitCost;
        CostSegment seg = tail;
        int mode = this.mode;
        // The switch bits are paid only when the mode actually changes.
        if (newMode != mode) {
            int jump = CostTables.MODE_SWITCHES[mode][newMode];
            int transitionLength = jump >> 16;
            bitCost += transitionLength;
            seg = seg.appendBits(jump & 0xffff, transitionLength);
        }
        // Mode 2 writes the distance in 4 bits; every other mode uses 5.
        int distanceBitLength = newMode == 2 ? 4 : 5;
        seg = seg.appendBits(distance, distanceBitLength);
        // Pending byte count resets to 0 because the copy ends any byte run.
        return new CostNode(seg, newMode, 0, bitCost + distanceBitLength);
    }

    /**
     * Returns a new bit sequence that encodes a distance and a matching length.
     */
    public CostNode appendDistance(int lengthCode, int distance) {
        CostSegment seg = tail;
        int distanceBitLength = mode == 2 ? 4 : 5;
        // The length code is looked up per mode and written in that mode's width, followed by the
        // distance in a fixed 5 bits.
        int vlt = CostTables.LENGTH_CODES[mode][lengthCode];
        seg = seg.appendBits(vlt, distanceBitLength);
        seg = seg.appendBits(distance, 5);
        return new CostNode(seg, mode, 0, bitCost + distanceBitLength + 5);
    }

    /**
     * Encodes a chain of CostNodes into an output stream.
     */
    public BitArray encode(byte[] data) {
        // Segments link backward from the newest, so each is pushed to the front to be written
        // oldest first.
        Deque<CostSegment> segmentStack = new LinkedList<>();
        // Any pending bytes are flushed first, with the end of data as their end position.
        for (CostSegment seg = normalize(data.length).tail; seg != null; seg = seg.getPrevious()) {
            segmentStack.addFirst(seg);
        }

        BitArray output = new BitArray();
        for (CostSegment segment : segmentStack) {
            segment.writeTo(output, data);
        }
        return output;
    }

    @Override public String toString() {
        return String.format("%s bits=%d bytes=%d", CostTables.MODE_NAMES[mode], bitCost, length);
    }
}
