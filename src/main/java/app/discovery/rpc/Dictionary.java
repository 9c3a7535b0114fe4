/*
 * Holds a short version number and a string-to-string map and moves them over a Thrift protocol as
 * a struct with field 1 for version and field 2 for entries. isSetBitfield records only whether
 * version was set, by setVersion, read or copying, while entries counts as set whenever the map is
 * non-null. read fills the fields from whatever arrives and skips unknown or mistyped fields, and
 * write always emits version but emits entries only when present. equals and hashCode look at
 * version's value whatever its set flag, but compareTo orders first by that flag.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class Dictionary
        implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
    Serializable {
    /**
     * Creates the map on first use, so entries stays null until something is added; putEntry below
     * does the same thing.
     */
    public void putToEntries(String key, String value) {
        if (this.entries == null) {
            this.entries = new java.util.HashMap<String, String>();
        }
        this.entries.put(key, value);
    }

    public Map<String, String> getEntries() {
        return entries;
    }

    public void putEntry(String key, String value) {
        if (entries == null)
            entries = new HashMap<String, String>();
        entries.put(key, value);
    }

    @Override
    public int compareTo(Object that) {
        // Objects of different classes order by class name; a null argument throws
        // NullPointerException from getClass.
        if (!getClass().equals(that.getClass())) {
            return getClass().getName().compareTo(that.getClass().getName());
        }
        int lastComparison = 0;
        Dictionary typedThat = (Dictionary) that;
        // Boolean comparison puts false before true, so a Dictionary with version unset sorts
        // before one with version set; versions are compared only when both are set.
        lastComparison = TBaseHelper.compareTo(isSetBitfield[0], typedThat.isSetBitfield[0]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetBitfield[0]) {
            lastComparison = TBaseHelper.compareTo(version, typedThat.version);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Same pattern for entries: a null map sorts before a present one, and two present maps
        // are compared by TBaseHelper.
        lastComparison = TBaseHelper.compareTo(entries != null, typedThat.entries != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (entries != null) {
            lastComparison = TBaseHelper.compareTo(entries, typedThat.entries);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return lastComparison;
    }

    public void setEntries(Map<String, String> map) {
        entries = map;
    }

    /**
     * Passing false drops the map; passing true changes nothing, since presence is just entries
     * being non-null.
     */
    public void setEntriesIsSet(boolean flag) {
        if (!flag) {
            entries = null;
        }
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        // version is always treated as present here, so its value enters the hash even when it was
        // never set, matching equalsStruct.
        boolean present_version = true;
        builder.append(present_version);
        if (present_version) {
            short temp_version = version;
            builder.append(temp_version);
        }
        boolean present_entries = entries != null;
        builder.append(present_entries);
        if (present_entries) {
            Map<String, String> temp_entries = entries;
            builder.append(temp_entries);
        }
        return builder.toHashCode();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof Dictionary)
            return equalsStruct((Dictionary) that);
        else
            return false;
    }

    /**
     * Sets the flag along with the value; assigning the public version field directly leaves the
     * flag as it was.
     */
    public void setVersion(short i) {
        version = i;
        isSetBitfield[0] = true;
    }

    public boolean equalsStruct(Dictionary that) {
        if (that == null)
            return false;
        // Both presence flags are constant true, so versions are compared by value alone; entries
        // must be both null or both equal maps.
        boolean this_present_version = true;
        boolean that_present_version = true;
        if (this_present_version || that_present_version) {
            if (!(this_present_version && that_present_version))
                return false;
            if (version != that.version)
                return false;
        }
        boolean this_present_entries = entries != null;
        boolean that_present_entries = that.entries != null;
        if (this_present_entries || that_present_entries) {
            if (!(this_present_entries && that_present_entries))
                return false;
            if (!entries.equals(that.entries))
                return false;
        }
        return true;
    }

    
    public void read(TProtocol iprot)
            throws TException {
        TField __field;
        iprot.readStructBegin();
        // Loops until a STOP field; a field with a known id but the wrong type is skipped instead
        // of failing, leaving that member unchanged.
        do {
            __field = iprot.readFieldBegin();
            if (__field.type == TType.STOP) {
                break;
            }
            switch (__field.id) {
                case 1: // VERSION
                    if (__field.type == TType.I16) {
                        version = iprot.readI16();
                        isSetBitfield[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 2: // ENTRIES
                    if (__field.type == TType.MAP) {
                        TMap map = iprot.readMapBegin();
                        // Replaces any existing map; the capacity is twice the declared size, so a
                        // 3-entry map asks for an initial capacity of 6, and its 3 puts do not
                        // trigger a resize.
                        entries = new HashMap<String, String>(2 * map.size);
                        for (int i = 0; i < map.size; ++i) {
                            String key;
                            String value;
                            key = iprot.readString();
                            value = iprot.readString();
                            entries.put(key, value);
                        }
                        iprot.readMapEnd();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, __field.type);
            }
            iprot.readFieldEnd();
        } while (true);
        iprot.readStructEnd();
        validate();
    }

    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer("Dictionary(");
        ret.append("version:");
        ret.append(version);
        ret.append(", ");
        ret.append("entries:");
        if (entries == null) {
            ret.append("null");
        } else {
            ret.append(entries);
        }
        ret.append(")");
        return ret.toString();
    }

    
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("Dictionary"));
        // version is written even when its flag is false, so a reader always gets field 1 and sees
        // version as set, possibly as 0.
        oprot.writeFieldBegin(versionField);
        oprot.writeI16(version);
        oprot.writeFieldEnd();
        if (entries != null) {
            oprot.writeFieldBegin(entriesField);
            {
                // The map header declares string keys and values and the entry count, then each
                // key is written before its value.
                oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, entries.size()));
                Iterator iterator = entries.entrySet().iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Map.Entry entry = (Map.Entry) iterator.next();
                    oprot.writeString((String) entry.getKey());
                    oprot.writeString((String) entry.getValue());
                } while (true);
                oprot.writeMapEnd();
            }
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Type codes 6 and 13 are Thrift's I16 and MAP; the ids 1 and 2 must match the cases in read.
     */
    public static final TField versionField = new TField("version", (byte) 6, (short) 1);
    public static final TField entriesField = new TField("entries", (byte) 13, (short) 2);
    public short version;
    public Map<String, String> entries;
    // isSetBitfield[0] tracks whether version has been set
    public boolean isSetBitfield[];

    public Dictionary() {
        // A new Dictionary has version 0 with its flag false and entries null.
        isSetBitfield = new boolean[1];
    }

    /**
     * Copies the set flag and version, and builds a new HashMap with the same keys and values, so
     * later puts on either map do not affect the other; a null map stays null.
     */
    public Dictionary(Dictionary dictionary) {
        isSetBitfield = new boolean[1];
        System.arraycopy(dictionary.isSetBitfield, 0, isSetBitfield, 0, dictionary.isSetBitfield.length);
        version = dictionary.version;
        if (dictionary.entries != null) {
            Map<String, String> copiedEntries = new HashMap<String, String>();
            String key;
            String value;
            // The put sits in the loop's update clause, so it runs after each body has taken the
            // key and value from the current entry.
            for (Iterator iterator = dictionary.entries.entrySet().iterator(); iterator.hasNext(); copiedEntries.put(key, value)) {
                Map.Entry entry = (Map.Entry) iterator.next();
                key = (String) entry.getKey();
                value = (String) entry.getValue();
            }
            entries = copiedEntries;
        }
    }

    public void validate() throws TException {
    }


}
