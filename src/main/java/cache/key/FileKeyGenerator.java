/*
 * Builds Coil cache keys for files from the path, adding the last-modified time when
 * includeTimestamp is set so that a changed file gets a new key; the Options argument is ignored.
 */
package cache.key;

import java.io.File;

import coil.request.Options;

/**
 * To generate same key for same file. 
 */
public final class FileKeyGenerator implements KeyGenerator<File> {

    public final boolean includeTimestamp;

    public FileKeyGenerator(final boolean includeTimestamp) {
        this.includeTimestamp = includeTimestamp;
    }

    @Override
    public String key(File file, Options size) {
        // For example, /a.png last modified at 1000 gives the key "/a.png:1000".
        if (includeTimestamp) {
            final StringBuilder sb = new StringBuilder();
            sb.append(file.getPath());
            sb.append(":");
            sb.append(file.lastModified());
            return sb.toString();
        } else {
            return file.getPath();
        }
    }
}
