/*
 * Holds a short table, a byte array, a scale, an enabled flag and a label in public fields, read
 * through plain accessors.
 */
package data.blob;

public abstract class DataBlock {

    public boolean enabled;
    public float scale;
    public short[] shorts;
    public byte[] bytes;
    public String label;
    
    public DataBlock(final short[] shorts, final byte[] bytes, final float scale, final boolean enabled, final String label) {
        this.shorts = shorts;
        this.bytes = bytes;
        this.scale = scale;
        this.enabled = enabled;
        this.label = label;
    }
    
    public String getLabel() {
        return label;
    }

    /**
     * Masking with 0xff maps the signed byte to 0–255, so index -1 reads shorts[255]; covering
     * every byte value needs a 256-entry table.
     */
    public short lookupShort(final byte index) {
        return shorts[index & 0xff];
    }
    
    public byte getByte(final int i) {
        return bytes[i];
    }
    
    public float getScale() {
        return scale;
    }
    
}
