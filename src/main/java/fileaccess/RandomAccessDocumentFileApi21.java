/*
 * Reads and writes a file at arbitrary offsets through a raw descriptor opened from a DocumentFile
 * URI; RandomAccessFileCompat uses it as its fallback path. openDescriptor must succeed before
 * seek, read, write or getLength, each of which throws IOException while fileDescriptor is null.
 * The object keeps its own position and length, advanced by every read and write. After an I/O
 * error, reopen can then get a fresh descriptor and seek back to where it was. seek, read and
 * write all hold one static lock, so these calls are serialised across all instances.
 */
package fileaccess;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.dravovio.efh.ExtFileHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

@RequiresApi(21)
public final class RandomAccessDocumentFileApi21 implements Closeable {

    public final static RandomAccessDocumentFileApi21.Companion companion = new RandomAccessDocumentFileApi21.Companion();
    /**
     * Byte offset mirrored from the descriptor: openDescriptor resets it to 0, and reopen restores
     * it.
     */
    public long position;
    public FileDescriptor fileDescriptor;
    /**
     * Taken from the DocumentFile when opened and raised by write when position passes it; it is
     * not re-read from the descriptor.
     */
    public long length;
    public final File file;
    public final String mode;
    public final Context context;
    /**
     * Because the lock is static, one instance's seek, read or write blocks those of every other
     * instance, even on different files.
     */
    public final static Object lock = new Object();

    /**
     * With ignoreError false, a close failure becomes IOException (for ErrnoException) or is
     * rethrown, and calling it when never opened is an error; with true, both are swallowed, which
     * reopen and the seek retry rely on.
     */
    public final void closeDescriptor(boolean ignoreError) throws IOException {
        if (this.fileDescriptor != null) {
            try {
                Os.close(this.fileDescriptor);
            } catch (Exception e) {
                if (!ignoreError) {
                    if (e instanceof ErrnoException) {
                        throw new IOException(e);
                    }

                    // 此处只剩运行时异常
                    throw (RuntimeException) e;
                }
            }
        } else if (!ignoreError) {
            throw new IOException("not open!!!");
        }

    }

    public final FileDescriptor getFileDescriptor() throws IOException {
        FileDescriptor fd = this.fileDescriptor;
        if (fd == null) {
            throw new IOException("not open!!!");
        }
        return fd;
    }

    public static final class Companion {
        public Companion() {
        }

    }

    @Override
    public void close() throws IOException {
        this.closeDescriptor(false);
    }

    public final long getLength() throws IOException {
        if (this.fileDescriptor == null) {
            throw new IOException("not open!!!");
        } else {
            return this.length;
        }
    }

    /**
     * Returns false without throwing when two lookups find no DocumentFile; otherwise opens the
     * URI in mode, takes length from the DocumentFile and keeps a duplicated descriptor.
     */
    public final boolean openDescriptor() throws IOException {


        DocumentFile documentFile;
        documentFile = ExtFileHelper.INSTANCE.getDocumentFile(this.file, this.context, false);
        if (documentFile == null) {  // 第一次失败时再试一次
            documentFile = ExtFileHelper.INSTANCE.getDocumentFile(this.file, this.context, false);
        }

        if (documentFile == null) {
            LoggerProxy.instance.warning("RandomAccessDocumentFileApi21", "DocumentsUtils getDocumentFile return null, file:" + this.file.getAbsolutePath());
            return false;
        } else {
             Uri uri = documentFile.getUri();
            // A duplicate of the descriptor is used directly, and its ParcelFileDescriptor wrapper is closed.
            ParcelFileDescriptor parcelFileDescriptor = this.context.getContentResolver().openFileDescriptor(uri, this.mode);
            // length and position are set before dup runs, so they change even if dup then throws.
            this.length = documentFile.length();
            this.position = 0L;

            try {
                this.fileDescriptor = Os.dup(parcelFileDescriptor.getFileDescriptor());
            } catch (ErrnoException e) {
                throw new IOException(e);
            } finally {
                // The close sits in finally, so the wrapper is released even when dup fails.
                parcelFileDescriptor.close();
            }
            return true;
        }
    }

    public final void reopen() throws IOException {
        // openDescriptor会把position清零，先记下当前位置
        long savedPosition = this.position;
        this.closeDescriptor(true);
        this.openDescriptor();
        // A saved position of 0 needs no seek, because openDescriptor has already set position to
        // 0.
        if (savedPosition > 0L) {
            this.seek(savedPosition);
        }

    }

    /**
     * Every lseek failure closes and reopens the descriptor before the next pass, and only the
     * last of the five passes decides the outcome: for example fail, fail, then three successes
     * leaves lastError null and sets position, while a failing fifth pass throws with that error.
     */
    public final void seek(long posotion) throws IOException {
        if (this.fileDescriptor == null) {
            throw new IOException("not open!!!");
        } else {
            ErrnoException lastError = null;
            synchronized (lock) {
                int retry = 0;


                while (retry++ < 5) {
                    try {
                        Os.lseek(this.fileDescriptor, posotion, OsConstants.SEEK_SET);
                        lastError = null;
                    } catch (ErrnoException e) {
                        // ignoreError is true so that a failing close cannot abort the retry.
                        this.closeDescriptor(true);
                        this.openDescriptor();
                        lastError = e;
                    }
                }

                if (lastError != null) {
                    throw new IOException(lastError.getMessage(), lastError);
                } else {
                    this.position = posotion;
                }
            }

        }
    }

    /**
     * After a failure it reopens at the saved position and tries again, up to 5 tries before
     * throwing. position advances by each count written, so a partial write continues where it stopped.
     */
    public final void write( byte[] b, int off, int len) throws IOException {
        if (this.fileDescriptor == null) {
            throw new IOException("not open!!!");
        }


        synchronized (lock) {

            int retry = 0;
            int count;

            // count starts each attempt at 0, and only the catch sets -101, which is the one value
            // that repeats the do-while.
            do {
                ++retry;
                try {

                        count = 0;
                        // Os.write may write fewer than len bytes, so off, len and position
                        // advance by each count until len reaches 0; for example, 10 bytes written
                        // as 6 then 4 move position by 10.
                        while (len > 0) {
                            count = Os.write(this.fileDescriptor, b, off, len);
                            off += count;
                            len -= count;
                            this.position += count;
                        }

                } catch (Exception e) {
                    // Any other exception here is unchecked and is rethrown unchanged.
                    if ((!(e instanceof ErrnoException) && !(e instanceof IOException)) ) {
                        throw (RuntimeException) e;
                    }

                    LoggerProxy.instance.warning("RandomAccessDocumentFileApi21", "write sdcard error!! current write count = " + retry + ", error = " + e + ", file:" + this.file.getAbsolutePath());
                    // retry counts attempts, so the fifth failure throws instead of reopening.
                    if (retry >= 5) {
                        throw new IOException(e);
                    }

                    // reopen seeks to the position already reached, so the next attempt continues
                    // with the advanced off and len.
                    this.reopen();
                    count = -101; // 标记需要重试
                }

            } while (count == -101);
        }



        this.position += (long) len;
        // Writing past the old end grows length: length 100, position 95, writing 10 gives length
        // 105.
        if (this.position > this.length) {
            this.length = this.position;
        }

    }

    /**
     * Reads once with no loop, so it may return fewer than len bytes; a failure triggers one
     * reopen at the current position and one more attempt, whose ErrnoException becomes
     * IOException.
     */
    public final int read( byte[] b, int off, int len) throws IOException {
        int count;
        if (this.fileDescriptor == null) {
            throw new IOException("not open!!!");
        }


        synchronized (lock) {
            try {

                     count = Os.read(this.fileDescriptor, b, off, len);

            } catch (Exception e) {
                // Unchecked exceptions are rethrown as they are, without a reopen.
                if ((!(e instanceof ErrnoException) && !(e instanceof IOException)) ) {
                    throw (RuntimeException) e;
                }

                this.reopen();

                try {

                    count = Os.read(this.fileDescriptor, b, off, len);

                } catch (ErrnoException e2) {
                    throw new IOException(e2);
                }
            }
        }



        // Os.read gives 0 at the end of the file; RandomAccessFile's -1 is returned there instead.
        if (count == 0 && len > 0) {
            return -1;
        }
        // At end of file the method has already returned -1, so position stays unchanged there.
        this.position += (long) count;
        return count;

    }

    /**
     * Only stores its arguments; nothing is opened until openDescriptor runs.
     */
    public RandomAccessDocumentFileApi21( Context context,  File file,  String mode) {
        super();

        this.context = context;
        this.file = file;
        this.mode = mode;
    }
}
