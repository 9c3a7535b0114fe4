/*
 * Immutable value holding the cache directory, overall and per-task size limits, and an optional
 * database directory. Equality and hashing cover all four fields, and a null database directory is
 * compared as null and hashed as 0.
 */
package download.cache;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CacheConfig {
    
    public final File cacheDir;
    public final long maxCacheSize;
    public final long taskMaxCacheSize;
    public final File databaseDir;

    /**
     * cacheDir must be non-null; databaseDir is not checked and may be null.
     */
    public CacheConfig(File cacheDir, long maxCacheSize, long taskMaxCacheSize, File databaseDir) {
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        this.taskMaxCacheSize = taskMaxCacheSize;
        this.databaseDir = databaseDir;
    }

    public final File getCacheDir() {
        return this.cacheDir;
    }

    public final File getDatabaseDir() {
        return this.databaseDir;
    }

    public final long getMaxCacheSize() {
        return this.maxCacheSize;
    }

    public final long getTaskMaxCacheSize() {
        return this.taskMaxCacheSize;
    }

    // Uses the default value for each argument whose bit is set in mask.
    public CacheConfig(File cacheDir, long maxCacheSize, long taskMaxCacheSize, File databaseDir, int mask, DefaultConstructorMarker marker) {
        // Bit 2 selects 1073741824L for maxCacheSize, bit 4 selects 134217728L for
        // taskMaxCacheSize and bit 8 selects null for databaseDir. Bit 1 is never tested, so
        // cacheDir is always the passed value. For example, mask 6 keeps cacheDir and databaseDir
        // and uses both default sizes.
        this(cacheDir,
                (mask & 2) != 0 ? 1073741824L : maxCacheSize,
                (mask & 4) != 0 ? 134217728L : taskMaxCacheSize,
                (mask & 8) != 0 ? null : databaseDir);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CacheConfig)) {
            return false;
        } else {
            CacheConfig config = (CacheConfig)other;
            if (!Intrinsics.areEqual(this.cacheDir, config.cacheDir)) {
                return false;
            } else if (this.maxCacheSize != config.maxCacheSize) {
                return false;
            } else if (this.taskMaxCacheSize != config.taskMaxCacheSize) {
                return false;
            } else {
                return Intrinsics.areEqual(this.databaseDir, config.databaseDir);
            }
        }
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, so configs that are equal
        // under equals get equal hashes.
        int hash = (this.cacheDir.hashCode() * 31 + Long.hashCode(this.maxCacheSize)) * 31 + Long.hashCode(this.taskMaxCacheSize);
        int databaseDirHash;
        if (this.databaseDir == null) {
            databaseDirHash = 0;
        } else {
            databaseDirHash = this.databaseDir.hashCode();
        }

        return hash * 31 + databaseDirHash;
    }

    public String toString() {
        return "CacheConfig(cacheDir=" + this.cacheDir + ", maxCacheSize=" + this.maxCacheSize + ", taskMaxCacheSize=" + this.taskMaxCacheSize + ", databaseDir=" + this.databaseDir + ')';
    }
}
