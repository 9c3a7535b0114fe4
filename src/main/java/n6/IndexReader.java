package n6;

/**
 * The key data of type-4 ("we31to41get0") encrypted videos. Its source is not in the tree, so
 * there is none: the caller then probes without a key.
 */
public final class IndexReader {
    private IndexReader() {
    }

    public static byte[] readKeyBytes() {
        return null;
    }
}
