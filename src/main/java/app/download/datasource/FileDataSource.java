/*
 * Serves a local file as a DataSource. open creates a read-only RandomAccessFile, seeks to the
 * start offset and reports the rest of the file as the content length. read pulls bytes from that
 * handle and advances position. The handle is state shared by open, read and close, so open has to
 * run before read.
 */
package app.download.datasource;

import com.dravovio.dl.exception.DownloadFileException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.download3.FileUtils;
import kotlin.jvm.internal.Intrinsics;

public final class FileDataSource extends DataSource {
    public RandomAccessFile randomAccessFile;
    public final File file;

    public FileDataSource(String taskKey, File file, long startPosition, long length) {
        // The static helper runs the null checks inside the super call, because nothing may come
        // before super in a constructor; absolutePathOf then turns the file into the url.
        super(check(taskKey, file), absolutePathOf(file), startPosition, length);
        this.file = file;
    }

    private static String check(String taskKey, File file) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(file, "file");
        return taskKey;
    }

    private static String absolutePathOf(File file) {
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
        return absolutePath;
    }

    @Override
    public void close() throws DownloadFileException {
        if (this.randomAccessFile != null) {
            try {
                RandomAccessFile raf = this.randomAccessFile;
                Intrinsics.checkNotNull(raf);
                raf.close();
            } catch (IOException e) {
                throw new DownloadFileException(this.file, e);
            }
        }

    }

    @Override
    public DataSource.OpenResult open() throws DownloadFileException {
        String guessMimeType = null;
        long contentLength;

        try {
            // 使用文件的随机读取模式
            RandomAccessFile opened;
            try {
                // Only a failure to open the file is wrapped in DownloadFileException here; a
                // failure from seek or length below leaves through rethrow as the original
                // exception.
                opened = new RandomAccessFile(this.file, "r");
            } catch (IOException e) {
                throw new DownloadFileException(this.file, e);
            }
            // 调整位置
            this.randomAccessFile = opened;
            opened.seek(this.getStartPosition());
            RandomAccessFile randomAccessFile = this.randomAccessFile;
            if (randomAccessFile == null) {
                String message = "Required value was null.".toString();
                throw new IllegalStateException(message);
            }
            // from starting position to end of file length
            contentLength = randomAccessFile.length() - getStartPosition();
        } catch (Throwable t) {
            // rethrow is declared to return a value so this line can be written as a throw, which
            // lets the compiler see that the block ends here; in fact rethrow throws t itself,
            // checked or not.
            throw rethrow(t);
        }

        // the actual url is the file's absolute path
        String actualUrl = this.file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(actualUrl, "file.absolutePath");
        // guess the mime type based on file name
        FileUtils fileUtils = FileUtils.INSTANCE;
        String fileName = this.file.getName();
        Intrinsics.checkNotNullExpressionValue(fileName, "file.name");
        guessMimeType = fileUtils.guessMimeType(fileName);
        // Byte ranges are reported as supported, and the mime type guessed from the file name must
        // be non-null to pass OpenResult's check. Mask 16 makes ext null.
        return new DataSource.OpenResult(contentLength, true, actualUrl, guessMimeType, null, 16, null);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DownloadFileException {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        try {
            RandomAccessFile raf = this.randomAccessFile;
            // Calling read before open leaves the handle null, so the call ends here with
            // IllegalStateException.
            if (raf == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            int read;
            // 文件已读字节数
            read = raf.read(buffer, offset, length);
            this.setPosition(this.getPosition() + (long) read);
            return read;
        } catch (IOException e) {
            throw new DownloadFileException(this.file, e);
        }
    }


    @Override
    public String getName() {
        return "FileReadDataSource";
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
