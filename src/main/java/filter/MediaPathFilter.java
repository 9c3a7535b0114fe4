package filter;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Which MediaStore rows the library takes: not the private app folders (Android/data, Android/obb),
 * only files that exist, and nothing under the excluded volumes (a pen drive, read by the pen
 * drive feature itself).
 */
public final class MediaPathFilter {
    public static final MediaPathFilter INSTANCE = new MediaPathFilter();
    /** fileaccess.StorageType.USB's code. */
    public static final int TYPE_USB = 8;

    private MediaPathFilter() {
    }

    public final boolean shouldSkip(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        String lower = path.toLowerCase(Locale.ENGLISH);
        return lower.contains("/android/data/") || lower.contains("/android/obb/");
    }

    public final boolean accept(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        return file.exists();
    }

    /**
     * Roots of the mounted volumes of the given kind (TYPE_USB: the removable volumes the system
     * describes as USB).
     */
    public final List<String> getExcludedPaths(Context context, int type) {
        List<String> paths = new ArrayList<>();
        if (context == null || type != TYPE_USB) {
            return paths;
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : sm.getStorageVolumes()) {
            String description = volume.getDescription(context);
            File dir = volume.getDirectory();
            if (volume.isRemovable() && dir != null && description != null && description.toLowerCase(Locale.ENGLISH).contains("usb")) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }
}
