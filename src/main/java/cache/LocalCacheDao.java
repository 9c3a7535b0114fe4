package cache;

/**
 * The waiting log batches of statistics.db, oldest first.
 */
public interface LocalCacheDao {
    void insertOrUpdate(CachedLog log);

    CachedLog getFirst();

    void delete(CachedLog log);

    /** Drops the batches older than the given time; returns how many went. */
    int deleteBefore(long time);
}
