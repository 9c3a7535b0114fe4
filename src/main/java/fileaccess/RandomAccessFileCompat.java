/*
 * Random-access file wrapper that first tries a plain RandomAccessFile. When that fails on API 21
 * or higher for a file the helper reports as needing document access, it falls back to
 * RandomAccessDocumentFileApi21. Every operation uses randomAccessFile when it is set and
 * documentAccess only otherwise, throwing IOException when neither exists. The constructor creates
 * missing parent directories and opens at once, so read, write and seek can be called right away;
 * position tracks offsets through this wrapper.
 */
package fileaccess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.dravovio.efh.ExtFileHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 对RandomAccessFile封装兼容，直接打开失败时改用DocumentFile访问
 */
public final class RandomAccessFileCompat implements Closeable {
    public final String tag = "RandomAccessFileCompat";

    final public String mode;
    final public Context context;
    final public File file;
    /**
     * Set only when direct opening succeeded, and it takes precedence over documentAccess in every
     * method.
     */
    public RandomAccessFile randomAccessFile;
    public RandomAccessDocumentFileApi21 documentAccess;
    /**
     * Kept alongside the delegate's own offset and updated by seek, read and write.
     */
    public long position;

    public RandomAccessFileCompat(Context context, File file, String mode) throws IOException {
        super();
        this.context = context;
        this.file = file;
        this.mode = mode;

        // Missing parent directories are created first so that a writable mode can create the file
        // inside a new folder.
        File parentFile = this.file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            FileCompatKt.mkdirsCompat(parentFile, this.context);
        }
        // With retry true, both paths may be tried a second time before any exception reaches the
        // caller.
        open(true);
    }

    /**
     * With retry true, a failure tries the document path and, if it did not open, calls open(false). With retry
     * false, the open exception is rethrown only when the document path did not open.
     */
    public final void open(boolean retry) throws IOException {

        boolean documentOk = false;

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(this.file, this.mode);
        } catch (Exception e) {
            LoggerProxy.instance.warning(this.tag, "openRandomAccessFile error, file:" + this.file.getAbsolutePath() + " " + e);
            try {
                // The document path is tried only on API 21 or higher and only when the helper
                // reports that the file needs it; otherwise documentOk stays false.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (ExtFileHelper.INSTANCE.needsDocumentAccess(this.file, context)) {
                        documentAccess = new RandomAccessDocumentFileApi21(context, file, mode);
                        documentOk = documentAccess.openDescriptor();
                    }
                }

                } catch (Exception e22) {
                // Document-path errors are only logged, so the decision below rests on documentOk
                // alone.
                LoggerProxy.instance.warning(this.tag, "try to openRandomAccessDocumentFile error, file:" + this.file.getAbsolutePath() + ", " + e22);
            }

            if(retry && !documentOk){ // 可以试下可不可以直接open一下

                // The nested call gets retry false, so recursion stops after one level, and if
                // both paths fail again, that call's exception propagates.
                open(false);
                return;

            }else if(!documentOk ){
                // The caller sees the direct-open exception, not a document-path error.
                throw e ;

            }
        }
        // raf is null when only the document path opened, which leaves randomAccessFile null and
        // routes the methods below to documentAccess.
        randomAccessFile = raf  ;
    }

    @SuppressLint("NewApi")
    public final long getLength() throws IOException {
        long length;
        if (randomAccessFile != null) {
            length = randomAccessFile.length();
        } else {

            if (documentAccess == null) {
                throw new IOException("RandomAccessFileCompat error, randomAccessFile is null");
            }
            length = documentAccess.getLength();
        }
        return length;
    }

    @SuppressLint("NewApi")
    public final FileDescriptor getFileDescriptor() throws IOException {
        FileDescriptor fd;
        if (randomAccessFile != null) {
            fd = randomAccessFile.getFD();

        } else {
            if (documentAccess == null) {
                throw new IOException("RandomAccessFileCompat error, randomAccessFile is null");
            }
            fd=documentAccess.getFileDescriptor();
        }
        return fd;
    }

    @SuppressLint("NewApi")
    public final void closeStream(boolean ignoreError) throws IOException {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Exception e) {
                if (!ignoreError) {
                    throw e;
                }
            }

        } else if (documentAccess != null) {
            try {
                documentAccess.close();
            } catch (Exception e) {
                if (!ignoreError) {
                    throw e;
                }
            }

        }

    }

    /**
         * 关闭流
    */

    @Override
    public void  close() throws IOException {
        this.closeStream( false );
    }

    @SuppressLint("NewApi")
    public void seek(long pos) throws IOException {
        if (randomAccessFile != null) {
            randomAccessFile.seek(pos);
        } else {
            if (documentAccess == null) {
                throw new IOException("RandomAccessFileCompat error, randomAccessFile is null");
            }
            documentAccess.seek(pos);
        }
        this.position = pos;
    }

    @SuppressLint("NewApi")
    public int read( byte[] b,  int off,  int len) throws IOException {
        int readCount = 0;
        if (randomAccessFile != null) {
            readCount = randomAccessFile.read(b, off, len);
        } else {
            if (documentAccess == null) {
                throw new IOException("RandomAccessFileCompat error, randomAccessFile is null");
            }
            readCount = documentAccess.read(b, off, len);
        }
        this.position += readCount;
        return readCount;
    }

    @SuppressLint("NewApi")
    public void write(byte[] b, int off, int len) throws IOException {
        if (randomAccessFile != null) {
            this.randomAccessFile.write(b, off, len);

        } else {
            if (documentAccess == null) {
                throw new IOException("RandomAccessFileCompat error, randomAccessFile is null");
            }
             this.documentAccess.write(b, off, len);
        }
        this.position += len;

    }
}
