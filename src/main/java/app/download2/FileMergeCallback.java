/*
 * Callback receiving part paths, their names and the merged output file.
 */
package app.download2;

import java.io.File;
import java.util.List;

/**
 * 文件合并完成的回调。
 */
public interface FileMergeCallback {
    void onMerged(List<String> parts, List<String> partNames, File outFile);
}
