/*
 * Two storage kinds, each carrying a fixed integer code that getCode returns.
 */
package fileaccess;

public enum StorageType {
    USB(8), SD(4);

    public final int code;

    StorageType( int i) {
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }
}
