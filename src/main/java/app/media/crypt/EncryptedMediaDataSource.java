/*
 * Serves a video to Android's MediaDataSource from a file whose first encryptVideoLen bytes of
 * video are stored encrypted at file offset videoLen, while the rest of the video sits at its own
 * offsets. readAt maps each requested range onto those file regions and decrypts the head part
 * through VideoIndexUtil.decryptVideoData. getSize reports the video length from the index.
 * Without an index, the file is read as is.
 */
package app.media.crypt;

import android.annotation.TargetApi;
import android.media.MediaDataSource;
import android.os.Build;

import com.dravovio.library.encrypt.EncryptIndex;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用于提供加密后视频的数据源
 *
 */
@TargetApi(Build.VERSION_CODES.M)
public class EncryptedMediaDataSource extends MediaDataSource {

  public RandomAccessFile file;
  public EncryptIndex index;

  public EncryptedMediaDataSource(EncryptIndex index, RandomAccessFile file) {
    super();
    this.index = index;
    this.file = file;
  }

  /**
   * The caller keeps ownership of file and must close it; the player's close leaves it open.
   */
  @Override public void close() {
    // 此处不关闭file
  }

  @Override public long getSize() throws IOException {
    // Reports videoLen rather than the file length, so the data stored after the video is outside
    // the size the player sees.
    return null != index ? index.getVideoLen() : (null != file ? file.length() : 0);
  }

  @Override public int readAt(long position, byte[] buffer, int offset, int size)
      throws IOException {
    if (null == file) {
      return 0;
    }
    int readLen = 0;
    if (null != index && position < index.getEncryptVideoLen()) {
      //类型1：起始位置需要解密视频数据
      file.seek(index.getVideoLen() + position);

      if (size + position < index.getEncryptVideoLen()) {
        //类型2：需要解密的是视频数据，不需要涉及视频编码结束点以后
        readLen += file.read(buffer, offset, size);
        //解密
        VideoIndexUtil.decryptVideoData(index, buffer, offset, size);
      } else {
        //类型3：需要解密的是视频数据，需要涉及视频编码结束点以后
        int readBegin = (int) (index.getEncryptVideoLen() - position);
        // Example: encryptVideoLen 1024, position 1000, size 100 gives readBegin 24, read from
        // file offset videoLen + 1000 and decrypted; the other 76 bytes come unencrypted from file
        // offset 1024.
        int readLen1 = file.read(buffer, offset, readBegin);
        //解密
        VideoIndexUtil.decryptVideoData(index, buffer, offset, readBegin);

        //读取需要的数据
        if (readLen1 == readBegin) {
          //读成功了
          file.seek(index.getEncryptVideoLen());
          int readLen2 = file.read(buffer, offset + readBegin, size - readBegin);

          readLen = readLen1 + readLen2;
        } else {
          //直接返回失败
          readLen = readLen1;
        }
      }
    } else {
      //类型4：起始位置不需要解密视频数据
      file.seek(position);
      readLen = file.read(buffer, offset, size);
    }

    return readLen;
  }
}
