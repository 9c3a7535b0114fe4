package files;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/**
 * Files MediaStore still lists but that are not there for the user: items in the trash or still
 * being written (".trashed-" / ".pending-" names).
 */
public final class FileHelper {
    public static final FileHelper INSTANCE = new FileHelper();

    private FileHelper() {
    }

    public final boolean isExcluded(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        String name = file.getName();
        return name.startsWith(".trashed-") || name.startsWith(".pending-");
    }
}
