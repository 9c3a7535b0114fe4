/*
 * Static helpers for media files in an encrypted layout: a detected DecryptHandler parses an
 * EncryptIndex, whose lengths then locate the file's parts, namely the video, its first
 * encryptVideoLen bytes stored encrypted at offset videoLen, an audio descriptor after those and a
 * thumbnail after the descriptor. Each path-based entry point gives null or false for remote
 * paths, reads content URIs through a descriptor from openAssetDescriptor and resolves other paths
 * to a RandomAccessFile. Detection and index reads retry after a short sleep, 1 ms on the main
 * thread and 10 ms elsewhere, and print exceptions instead of throwing them.
 */
package app.media.crypt;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.euler.engine.EngineTool;
import com.dravovio.library.encrypt.EncryptIndex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import io.DecryptHandler;
import io.RandomAccessFileSource;
import io.SeekableSource;
import wi.ByteStrings;
import wi.PathResolver;
import wi.StreamUtils;

/**
 * 与对应{@link EncryptIndex}有关的工具方法
 *
 */
public class VideoIndexUtil {

    /**
     * 根据完整视频地址生成{@link EncryptIndex}，并获取加密视频对应的缩略图
     *
     * @param videoPath 完整视频地址//从IO和DocumentFile两个方法去获取视频文件输入流
     * @param withImage 是否需要Bitmap
     * @return 对应{@link EncryptIndex}
     */
    public static EncryptIndex loadIndexWithThumbnail(String videoPath, boolean withImage, Context context) {
        // Remote paths are not read at all; the caller gets null.
        if (PathResolver.isRemote(videoPath)) {
            return null;
        }

        // Content URIs are read as sequential FileInputStreams from a descriptor, so positions are
        // reached by skip from a fresh stream instead of seek.
        if (isContentUri(videoPath)) {
            AssetFileDescriptor afd = null;
            FileInputStream fis = null;
            EncryptIndex index = null;
            try {
                afd = openAssetDescriptor(videoPath, context);
                if (null != afd) {
                    fis = new FileInputStream(afd.getFileDescriptor());

                    index = readIndexStream(fis);

                    if (index != null) {
                        StreamUtils.close(fis);
                        closeQuietly(afd);
                        // A second descriptor and stream start again at offset 0, so the later
                        // skip(videoOffset) counts from the start of the file whatever
                        // readIndexStream read from the first stream.
                        afd = openAssetDescriptor(videoPath, context);
                        if (null != afd) {
                            fis = new FileInputStream(afd.getFileDescriptor());
                            int addThumbnailLen = index.getThumbnailAddLen();
                            // Example: videoLen 1,000,000, encryptVideoLen 1,024 and audioAddLen
                            // 200 put the thumbnail at 1,001,224; a 30,000-byte thumbnail then
                            // needs a file of at least 1,031,224 bytes.
                            long videoOffset = index.getVideoLen() +
                                index.getEncryptVideoLen() +
                                index.getAudioAddLen();
                            final FileChannel thumbnailChannel = fis.getChannel();
                            // A null channel or a file too short to hold the whole thumbnail
                            // leaves the index without one rather than failing.
                            if (null != thumbnailChannel
                                && thumbnailChannel.size() >= videoOffset + addThumbnailLen) {
                                // 缩略图最大5MB
                                if (addThumbnailLen <= 5242880) {
                                    long skipRet = fis.skip(videoOffset);
                                    // skip may move fewer bytes than asked; any shortfall means
                                    // the thumbnail position is not reached, so nothing is read.
                                    if (skipRet == videoOffset) {
                                        byte[] thumbnailByte = new byte[addThumbnailLen];
                                        int readRet = fis.read(thumbnailByte);
                                        // A short read leaves the index without a thumbnail.
                                        if (readRet == addThumbnailLen) {
                                            // withImage chooses a decoded Bitmap; otherwise the
                                            // raw bytes are kept on the index for the caller to
                                            // decode.
                                            if (withImage) {
                                                // Decoding a thumbnail of up to 5 MB can run out of
                                                // memory; the error is caught so the parsed index is
                                                // still returned, only without a bitmap.
                                                try {
                                                    Bitmap bm =
                                                        BitmapFactory.decodeByteArray(thumbnailByte, 0,
                                                            addThumbnailLen);
                                                    index.setThumbnailBitmap(bm);
                                                } catch (OutOfMemoryError e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                index.setThumbnailByteArray(thumbnailByte);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure after the index was parsed still returns that index; only the
                // thumbnail is lost.
                e.printStackTrace();
            } finally {
                // Closes whichever stream and descriptor are current: the second pair when an
                // index was found, otherwise the first.
                StreamUtils.close(fis);
                closeQuietly(afd);
            }
            return index;
        } else {
            RandomAccessFile file = null;
            EncryptIndex index = null;
            try {
                // Other paths go through PathResolver and are read with random access, so one open
                // file serves both the index and the thumbnail seek.
                String filePath = PathResolver.resolvePath(videoPath);
                file = new RandomAccessFile(filePath, "r");
                index = readIndexFile(file);
                if (index != null) {
                    long videoLen = index.getVideoLen();
                    int encryptVideoLen = index.getEncryptVideoLen();
                    int audioAddLen = index.getAudioAddLen();
                    int addThumbnailLen = index.getThumbnailAddLen();
                    long videoOffset = videoLen + encryptVideoLen + audioAddLen;

                    // Same bounds check and 5 MB cap as the content branch.
                    if (file.length() >= videoOffset + addThumbnailLen) {
                        // 缩略图最大5MB
                        if (addThumbnailLen <= 5242880) {
                            file.seek(videoOffset);
                            byte[] thumbnailByte = new byte[addThumbnailLen];
                            file.read(thumbnailByte);

                            if (withImage) {
                                try {
                                    Bitmap bm =
                                        BitmapFactory.decodeByteArray(thumbnailByte, 0,
                                            addThumbnailLen);
                                    index.setThumbnailBitmap(bm);
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            } else {
                                index.setThumbnailByteArray(thumbnailByte);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.close(file);
            }
            return index;
        }
    }

    /**
     * 根据完整视频地址生成{@link EncryptIndex}
     *
     * @param videoPath 完整视频地址
     * @return 对应{@link EncryptIndex}
     */
    public static EncryptIndex loadIndexFromPath(String videoPath, Context context) {
        if (PathResolver.isRemote(videoPath)) {
            return null;
        }
        // Same source split as loadIndexWithThumbnail without the thumbnail; finally still closes
        // the stream and descriptor after the return value is taken.
        if (isContentUri(videoPath)) {
            AssetFileDescriptor afd = null;
            FileInputStream fis = null;
            try {
                afd = openAssetDescriptor(videoPath, context);
                if (null != afd) {
                    fis = new FileInputStream(afd.getFileDescriptor());
                    EncryptIndex index = readIndexStream(fis);
                    return index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.close(fis);
                closeQuietly(afd);
            }

            return null;
        } else {
            RandomAccessFile file = null;
            try {
                String filePath = PathResolver.resolvePath(videoPath);
                file = new RandomAccessFile(filePath, "r");
                EncryptIndex readIndex = readIndexFile(file);
                return readIndex;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.close(file);
            }
            return null;
        }
    }

    /**
     * 判断是否为已知的视频加密标志
     *
     * @param s 待检查的标志
     * @return 是否为已知标志
     */
    public static boolean isKnownKey(String s) {
        // Exact, case-sensitive match against three 12-character markers, the same length as the
        // 12 bytes isMp4Stream and isMp4File read; null gives false.
        return "56d3fbd2a209".equals(s) ||
            "we31to41get0".equals(s)
            || "NEMO ENCRYPT".equals(s);
    }

    /**
     * Opens a local file or content URI and reports whether isMp4Stream or isMp4File finds a known
     * marker; remote paths, descriptors that fail to open and any exception give false.
     */
    public static boolean isMp4Source(String src, Context context) {

        if (PathResolver.isRemote(src)) {
            return false;
        }
        if (isContentUri(src)) {
            AssetFileDescriptor afd = null;
            FileInputStream streams = null;
            boolean isMp4Stream = false;
            try {
                afd = openAssetDescriptor(src, context);
                if (afd == null) {
                    return false;
                }
                streams = new FileInputStream(afd.getFileDescriptor());
                isMp4Stream = isMp4Stream(streams);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.close(streams);
                VideoIndexUtil.closeQuietly(afd);
            }
            return isMp4Stream;
        } else {
            RandomAccessFile file = null;
            boolean isBlobFile = false;
            try {
                String filePath = PathResolver.resolvePath(src);
                file = new RandomAccessFile(filePath, "r");
                isBlobFile = isMp4File(file);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.close(file);
            }
            return isBlobFile;
        }
    }

    /**
     * 判断地址是否为content URI
     *
     * @param path 视频地址
     * @return 是否为content URI
     */
    public static boolean isContentUri(String path) {
        if (PathResolver.isRemote(path)) {
            return false;
        }
        Uri uri = Uri.parse(path);
        // Only the content scheme counts; plain file paths and strings without a scheme give
        // false.
        return (uri != null) && (uri.getScheme() != null) && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    /**
     * Returns null for null arguments, for an Activity that is finishing or destroyed, or when the
     * resolver throws; a non-null descriptor belongs to the caller, who releases it with
     * closeQuietly.
     */
    public static AssetFileDescriptor openAssetDescriptor(String src, Context context) {
        if (src == null || context == null) {
            return null;
        }

        //如果是activity，做特殊处理
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
            // isDestroyed exists only from API 17, so older devices are checked only with
            // isFinishing.
            if (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
                return null;
            }
        }

        AssetFileDescriptor afd = null;

        //解析资源信息
        try {
            Uri uri = Uri.parse(src);
            afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return afd;
    }

    /**
     * Ignores null and only prints close failures, so it can sit in finally blocks without
     * throwing.
     */
    public static void closeQuietly(AssetFileDescriptor afd) {
        if (null != afd) {
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks for a marker at the end of the first MP4 box, then in the last 12 bytes of the file.
     * The stream only moves forward, so consumed tracks every byte passed to find the tail.
     */
    public static boolean isMp4Stream(InputStream fileStream) {
        if (fileStream == null) {
            return false;
        }
        int retryCount = 5;
        byte[] checkBytes = new byte[12];
        for (int i = 0; i < retryCount; ++i) {
            try {
                long fileLen = 0;
                // Only a FileInputStream reveals its length through its channel; any other stream
                // keeps fileLen 0 and gives false.
                if (fileStream instanceof FileInputStream) {
                    final FileChannel channel = ((FileInputStream) fileStream).getChannel();
                    if (channel != null) {
                        fileLen = channel.size();
                    }
                }
                if (fileLen < 12) {
                    return false;
                }

                byte[] tmp = new byte[4];
                int r = fileStream.read(tmp);
                if (r != 4) {
                    return false;
                }
                // The first four bytes are the first box's size as read by readLeadingInt; the
                // next four must equal the constant expected for the file-type box, or the stream
                // is not treated as MP4.
                int firstFrameSize = ByteUtils.readLeadingInt(tmp);

                r = fileStream.read(tmp);
                if (r != 4) {
                    return false;
                }

                if (ByteUtils.readLeadingInt(tmp) != 0x66747970) {
                    return false;
                }

                long consumed = 8;
                // Example: a first box of 32 bytes becomes 20 here and 12 after removing 8 more;
                // skipping 12 from position 8 lands on byte 20, so the 12 bytes read are 20 to 31,
                // the end of the box. Boxes of 20 bytes or less skip this check.
                firstFrameSize -= 12; //ftyp box
                if (firstFrameSize > 8) {
                    firstFrameSize -= 8;
                    consumed += fileStream.skip(firstFrameSize);
                    r = fileStream.read(checkBytes);
                    if (r != 12) {
                        return false;
                    }
                    consumed += 12;
                    String checkStr = ByteUtils.decodeUtf8(checkBytes);
                    if (isKnownKey(checkStr)) {
                        return true;
                    }
                }

                // The tail check skips from the current stream position, which accounts for the
                // header and any marker check above, so it lands on the last 12 bytes.
                long skipCount = fileLen - 12 - consumed;
                // Example: fileLen 5000 and consumed 32 after an unmatched box check give a skip
                // of 4956, landing on byte 4988, the first of the last 12. A short skip means the
                // tail is not reached, so the answer is false.
                long skipped = fileStream.skip(skipCount);
                if (skipped != skipCount) {
                    return false;
                }
                r = fileStream.read(checkBytes);
                if (r != 12) {
                    return false;
                }

                String checkStr = ByteUtils.decodeUtf8(checkBytes);
                return isKnownKey(checkStr);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception leads to another try, five in all, with a short sleep between them;
                // after the last failure the result is false.
                if (i < retryCount - 1) {
                    long sleep = Looper.getMainLooper() == Looper.myLooper() ? 1 : 10;
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Random-access form of isMp4Stream, with the same header, box-end and tail checks but
     * absolute seeks; it starts reading at the file's current pointer, which is 0 for the file
     * that isMp4Source has just opened.
     */
    public static boolean isMp4File(RandomAccessFile file) {
        if (file == null) {
            return false;
        }
        int retryCount = 5;
        byte[] checkBytes = new byte[12];
        for (int i = 0; i < retryCount; ++i) {
            try {
                long fileLen = file.length();
                if (fileLen < 12) {
                    return false;
                }

                byte[] tmp = new byte[4];
                file.read(tmp);

                int firstFrameSize = ByteUtils.readLeadingInt(tmp);

                file.read(tmp);

                if (ByteUtils.readLeadingInt(tmp) != 0x66747970) {
                    return false;
                }

                firstFrameSize -= 12; //ftyp box
                if (firstFrameSize > 8) {
                    // firstFrameSize is now the box size minus 12, so this seek reads the box's
                    // last 12 bytes; for a 32-byte box that is offset 20, the same bytes
                    // isMp4Stream checks.
                    file.seek(firstFrameSize);
                    file.read(checkBytes);
                    String checkStr = ByteUtils.decodeUtf8(checkBytes);
                    if (isKnownKey(checkStr)) {
                        return true;
                    }
                }

                // The tail marker occupies the file's last 12 bytes.
                file.seek(fileLen - 12);
                file.read(checkBytes);
                String checkStr = ByteUtils.decodeUtf8(checkBytes);
                return isKnownKey(checkStr);
            } catch (Exception e) {
                e.printStackTrace();

                if (i < retryCount - 1) {
                    long sleep = Looper.getMainLooper() == Looper.myLooper() ? 1 : 10;
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 尝试根据源头读取索引内容
     *
     * @param inputStream 源头
     * @return {@link EncryptIndex} 生成结果
     */
    public static EncryptIndex readIndexStream(InputStream inputStream) {
        // Lets DecryptDispatcher pick a handler for the stream and, when that handler is an
        // IndexParser, has it parse the index. A handler of another kind, or null, ends the loop
        // at once with null; only exceptions lead to a retry, three tries in all.
        if (inputStream == null) {
            return null;
        }
        boolean isException = false;
        int retryCount = 3;
        for (int i = 0; i < retryCount; ++i) {
            try {
                final DecryptHandler decryptHandler = new DecryptDispatcher(inputStream).detect();
                if (decryptHandler instanceof IndexParser) {
                    EncryptIndex index = ((IndexParser) decryptHandler).parseStream(inputStream);
                    return index;
                }
            } catch (Exception e) {
                isException = true;
                e.printStackTrace();
            }
            if (!isException) {
                break;
            } else {
                if (i < retryCount - 1) {
                    long sleep = Looper.getMainLooper() == Looper.myLooper() ? 1 : 10;
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 尝试根据源头读取索引内容
     *
     * @param source 源头
     * @return {@link EncryptIndex} 生成结果
     */
    public static EncryptIndex readIndexFile(RandomAccessFile source) {
        // Wraps the file as a SeekableSource so the same detect-and-parse loop serves both file
        // kinds; the caller keeps and closes the file.
        final RandomAccessFileSource mediaSource = new RandomAccessFileSource(source);
        final EncryptIndex encryptIndex = readIndexSource(mediaSource);
        return encryptIndex;
    }

    /**
     * 尝试根据源头读取索引内容
     *
     * @param source 源头
     * @return {@link EncryptIndex} 生成结果
     */
    public static EncryptIndex readIndexSource(SeekableSource source) {
        // Same detect-then-parse loop as readIndexStream, with one seekable source handed both to
        // the dispatcher and to the parser.
        if (source == null) {
            return null;
        }
        boolean isException = false;
        int retryCount = 3;
        for (int i = 0; i < retryCount; ++i) {
            try {
                final DecryptHandler decryptHandler = new DecryptDispatcher(source).detect();
                if (decryptHandler instanceof IndexParser) {
                    EncryptIndex index = ((IndexParser) decryptHandler).parseSource(source);
                    return index;
                }
            } catch (Exception e) {
                isException = true;
                e.printStackTrace();
            }
            if (!isException) {
                break;
            } else {
                if (i < retryCount - 1) {
                    long sleep = Looper.getMainLooper() == Looper.myLooper() ? 1 : 10;
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 生成{@link EncryptIndex}
     *
     * @param byteArray    字节流
     * @param byteArrayLen 字节流的长度
     * @return 解析结果，失败时为null
     */
    public static EncryptIndex decodeIndexBytes(byte[] byteArray, int byteArrayLen) {

        // byteArrayLen only enforces a minimum of four bytes; the native EngineTool.pauseJni
        // receives the whole array and fills index.
        if (null == byteArray || byteArrayLen < 4) {
            return null;
        }

        EncryptIndex index = new EncryptIndex();

        try {

            EngineTool.pauseJni(byteArray, index);

        } catch (IOException e) {
            // An IOException from the native call gives null rather than a partly filled index.
            return null;
        }

        return index;
    }

    /**
     * 生成视频音频描述信息
     */
    public static String readAudioString(EncryptIndex index, File source, int maxLen) {

        // No index, no existing file, a maxLen of zero or less, or an audioAddLen of zero or less
        // gives null.
        if (null == index
            || null == source
            || !source.exists()
            || maxLen <= 0
            || index.getAudioAddLen() <= 0) {
            return null;
        }

        String audioDesc = null;
        FileInputStream fileInputStream = null;
        try {

            fileInputStream = new FileInputStream(source);

            // The audio descriptor begins after the video and its encrypted head, at videoLen +
            // encryptVideoLen, and is decoded as stored, with no decryption.
            long skip = index.getVideoLen() + index.getEncryptVideoLen();
            fileInputStream.skip(skip);

            byte[] bytes = new byte[maxLen];
            // Reads up to maxLen bytes into a zero-filled buffer of that size, so a short read
            // leaves trailing zeros for ByteStrings.decodeString.
            fileInputStream.read(bytes);

            audioDesc = ByteStrings.decodeString(bytes);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(fileInputStream);
        }
        return audioDesc;
    }

    /**
     * 生成视频描述信息
     */
    public static String readVideoString(EncryptIndex index, File source, int maxLen) {

        if (null == index
            || null == source
            || !source.exists()
            || maxLen <= 0) {
            return null;
        }

        String videoDesc = null;
        FileInputStream fileInputStream = null;

        try {

            fileInputStream = new FileInputStream(source);

            // Skipping videoLen reaches the encrypted head, the stored form of the video's first
            // bytes, which is decrypted before it is decoded.
            long skip = index.getVideoLen();
            fileInputStream.skip(skip);

            byte[] bytes = new byte[maxLen];
            fileInputStream.read(bytes);

            // The whole maxLen buffer is decrypted, including any zeros left after a short read.
            if (index.getEncryptVersion() >= 4) {
                //版本4及以上使用native解密
                EngineTool.videoDataJni(bytes, 0, bytes.length, index.getType(), index.getKey());
            } else {
                XorCodec.unmaskSingle(bytes, 0, bytes.length);
            }
            videoDesc = ByteStrings.decodeString(bytes);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(fileInputStream);
        }
        return videoDesc;
    }
    /**
     * Decrypts, in place, bytes read from the encrypted head of the video (the part stored at
     * videoLen): the native engine for layout v4 and later, the XOR mask below that, as in
     * readVideoString.
     */
    public static void decryptVideoData(EncryptIndex index, byte[] data, int offset, int length) throws IOException {
        if (index.getEncryptVersion() >= 4) {
            EngineTool.videoDataJni(data, offset, length, index.getType(), index.getKey());
        } else {
            XorCodec.unmaskSingle(data, offset, length);
        }
    }
}
