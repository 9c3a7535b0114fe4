/*
 * Static wrappers that pass the file and context to the shared ExtFileHelper instance and return
 * its boolean result unchanged, adding no checks or state of their own.
 */
package fileaccess;

import android.content.Context;

import com.dravovio.efh.ExtFileHelper;

import java.io.File;

public final class FileCompatKt {

    /**
     * 删除文件/文件夹
     */
    public static final boolean deleteCompat( File file,  Context context) {
        return ExtFileHelper.INSTANCE.deleteFileOrDocument(context, file);
    }

    /**
     * 创建文件夹
     */
    public static final boolean mkdirsCompat( File file,  Context  context) {
        return ExtFileHelper.INSTANCE.ensureDirectory(context, file);
    }

    /**
     * 移动文件
     *
     */
    public static final boolean renameToCompat(File file, Context context, File dest) {
        // The source file comes first here, while the helper call takes context first, then
        // source, then destination.
        return ExtFileHelper.INSTANCE.moveFile(context, file, dest);
    }
}
