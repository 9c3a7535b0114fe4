/*
 * Models a parsed MP4 box tree. Every atom carries its four-byte type as a big-endian int. Leaf
 * atoms wrap their raw payload in a ParsableByteArray, and container atoms collect child leaves
 * and containers in insertion order so they can be looked up by type later. Static helpers split a
 * full-atom header int into version and flags and render a type as four characters.
 */
package media.mp4;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for MP4 atoms.
 */
public abstract class Atom {

    /**
     * The type of the atom.
     */
    public final int type;

    public Atom(int type) {
        this.type = type;
    }

    /**
     * Converts an atom type to human readable string.
     */
    public static String fourccToString(int type) {
        // Takes the four bytes from most to least significant, one char each, so the first
        // character comes from the top byte; the leading empty string makes every + a string
        // concatenation instead of char arithmetic.
        return "" + (char) ((type >> 24) & 0xFF) + ((char) ((type >> 16) & 0xFF))
                + ((char) ((type >> 8) & 0xFF)) + ((char) (type & 0xFF));
    }

    /**
     * The low 24 bits hold the flags and the top 8 bits the version; for 0x01000005, getFlags
     * gives 5 and getVersion gives 1.
     */
    public static int getFlags(int fullAtom) {
        return fullAtom & 0xFFFFFF;
    }

    public static int getVersion(int fullAtom) {
        return (fullAtom >> 24) & 0xFF;
    }

    @Override
    public String toString() {
        return fourccToString(type);
    }

    /**
     * A leaf MP4 atom, containing only data.
     */
    public static final class LeafAtom extends Atom {

        /**
         * The atom data.
         */
        public final ParsableByteArray data;

        public LeafAtom(int type, ParsableByteArray data) {
            super(type);
            this.data = data;
        }

    }

    /**
     * A composite MP4 atom, containing other atoms.
     */
    public static final class ContainerAtom extends Atom {

        /**
         * Stored as given; nothing in this class reads it.
         */
        public final long endPosition;
        public final List<LeafAtom> leaves;
        public final List<ContainerAtom> containers;

        public ContainerAtom(int type, long endPosition) {
            super(type);
            this.endPosition = endPosition;
            leaves = new ArrayList<>();
            containers = new ArrayList<>();
        }

        public void addContainer(ContainerAtom atom) {
            containers.add(atom);
        }

        public void addLeaf(LeafAtom atom) {
            leaves.add(atom);
        }

        /**
         * Scans in insertion order and returns the first child container whose type matches, or
         * null when none does; getLeaf does the same over the leaves, so a duplicate type is
         * always shadowed by its earlier sibling.
         */
        @Nullable
        public ContainerAtom getContainer(int type) {
            int count = containers.size();
            for (int i = 0; i < count; i++) {
                ContainerAtom atom = containers.get(i);
                if (atom.type == type) {
                    return atom;
                }
            }
            return null;
        }

        @Nullable
        public LeafAtom getLeaf(int type) {
            int count = leaves.size();
            for (int i = 0; i < count; i++) {
                LeafAtom atom = leaves.get(i);
                if (atom.type == type) {
                    return atom;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return fourccToString(type) + " leaves: " + Arrays.toString(leaves.toArray()) + " containers: " +
                    Arrays.toString(containers.toArray());
        }
    }
}
