/*
 * Feeds media reads from a RemoteFile opened by URI and caches its content length, so reopening
 * the same URI reuses the open source. It counts as active only when the remote config flag, read
 * once through a lazy value, is on. The order of calls is open, then seek and read, then close,
 * which drops the source so the next open builds a new one.
 */
package app.isp;

import android.net.Uri;

import app.playerinfo.ActivatableInfo;

import com.dravovio.dl.exception.DownloadException;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import remote.RemoteFile;

public final class ExternalDataSource implements ActivatableInfo {
   public RemoteFile dataSource;
   /**
    * -1 means the length is unknown; it also stays -1 when the fallback connection reports no
    * length.
    */
   public long contentLength = -1L;
   public final Lazy supportFlag;

   public ExternalDataSource() {
      this.supportFlag = LazyKt.lazy(ExternSupportHolder.INSTANCE);
   }

   @Override
   public void seek(long position) throws DownloadException {
      RemoteFile source = this.dataSource;
      if (source != null) {
         source.seek(position);
      }

   }

   @Override
   public long open(Uri uri) throws IOException {
      RemoteFile source = this.dataSource;
      // Matching is by URL string: reopening the same URI returns the cached length with no new
      // RemoteFile or connection. After close the source is null, so nothing matches.
      if (Intrinsics.areEqual(source == null ? null : source.getUrl(), String.valueOf(uri))) {
         return this.contentLength;
      } else {
         this.dataSource = new RemoteFile(String.valueOf(uri));
         // When RemoteFile gives no length, the length is set to -1; if it is -1, a
         // direct connection is asked for the content length.
         Long length = this.dataSource.getLength();
         this.contentLength = length == null ? -1L : length;
         if (this.contentLength == -1L) {
            // The fallback opens a plain URLConnection only to read its reported length, which is
            // an int and -1 when the server gives none.
            URLConnection connection = new URL(String.valueOf(uri)).openConnection();
            connection.connect();
            this.contentLength = (long)connection.getContentLength();
         }

         return this.contentLength;
      }
   }

   @Override
   public boolean isActive() {
      return this.isExternalSupported();
   }

   public final boolean isExternalSupported() {
      return (Boolean)this.supportFlag.getValue();
   }

   @Override
   public long length() {
      return this.contentLength;
   }

   @Override
   public int read(byte[] buffer, int offset, int size) throws DownloadException {
      RemoteFile source = this.dataSource;
      // With no open source or a null buffer the read reports 0 bytes.
      Integer count = buffer == null || source == null ? null : source.read(buffer, offset, size);
      return count == null ? 0 : count;
   }

   @Override
   public void close() {
      RemoteFile source = this.dataSource;
      if (source != null) {
         source.close();
      }

      this.dataSource = null;
   }
}
