/*
 * Immutable settings for proxying a URL: referrer, source, a BT index and hash, extra key-value
 * pairs, and flags for video decryption and LAN export. It also holds a byte rate limit. equals
 * and hashCode both cover all eight fields, so two instances built with the same values are equal
 * and hash alike. The nested Builder starts btIndex at -1 and builds an instance from whatever
 * fields were set on it.
 */
package app.download2;

import java.util.Map;
import java.util.Objects;

public final class UrlProxyParam {
   public final String referrer;
   public final String source;
   /**
    * -1 when the instance comes from a Builder whose btIndex was never set.
    */
   public final int btIndex;
   public final String btHash;
   public final Map<String, String> ext;
   public final boolean videoDecrypt;
   public final boolean exportLan;
   /**
    * A byte rate per second; the Builder leaves it at 0 unless it is set.
    */
   public final long limitBytesPerSec;

   public UrlProxyParam(String referrer, String source, int btIndex, String btHash, Map<String, String> ext, boolean videoDecrypt, boolean exportLan, long limitBytesPerSec) {
      this.referrer = referrer;
      this.source = source;
      this.btIndex = btIndex;
      this.btHash = btHash;
      this.ext = ext;
      this.videoDecrypt = videoDecrypt;
      this.exportLan = exportLan;
      this.limitBytesPerSec = limitBytesPerSec;
   }

   public final String getBtHash() {
      return btHash;
   }

   public final int getBtIndex() {
      return btIndex;
   }

   public final boolean getExportLan() {
      return exportLan;
   }

   public final Map<String, String> getExt() {
      return ext;
   }

   public final long getLimitBytesPerSec() {
      return limitBytesPerSec;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof UrlProxyParam)) return false;

      UrlProxyParam that = (UrlProxyParam) other;
      // The object fields are compared with Objects.equals, so two nulls match. Primitives are
      // compared by value.
      return Objects.equals(this.referrer, that.referrer)
              && Objects.equals(this.source, that.source)
              && this.btIndex == that.btIndex
              && Objects.equals(this.btHash, that.btHash)
              && Objects.equals(this.ext, that.ext)
              && this.videoDecrypt == that.videoDecrypt
              && this.exportLan == that.exportLan
              && this.limitBytesPerSec == that.limitBytesPerSec;
   }

   public final boolean getVideoDecrypt() {
      return videoDecrypt;
   }

   @Override
   public int hashCode() {
      // Folds the same eight fields as equals with multiplier 31, counting null as 0 and booleans
      // as 1 or 0. For the Builder defaults, btIndex brings the running value to -1, and the final
      // result is -28629151.
      int result = referrer == null ? 0 : referrer.hashCode();
      result = result * 31 + (source == null ? 0 : source.hashCode());
      result = result * 31 + btIndex;
      result = result * 31 + (btHash == null ? 0 : btHash.hashCode());
      result = result * 31 + (ext == null ? 0 : ext.hashCode());
      result = result * 31 + (videoDecrypt ? 1 : 0);
      result = result * 31 + (exportLan ? 1 : 0);
      result = result * 31 + Long.hashCode(limitBytesPerSec);
      return result;
   }

   @Override
   public String toString() {
      return "UrlProxyParam(referrer=" + referrer + ", source=" + source + ", btIndex=" + btIndex + ", btHash=" + btHash + ", ext=" + ext + ", videoDecrypt=" + videoDecrypt + ", exportLAN=" + exportLan + ", limitBytesPerSec=" + limitBytesPerSec + ")";
   }


   /**
    * Fields can be assigned directly; only exportLan also has a chaining setter.
    */
   public static final class Builder {
      public String referrer;
      public String source;
      public int btIndex = -1;
      public String btHash;
      public Map<String, String> ext;
      public boolean videoDecrypt;
      public boolean exportLan;
      public long limitBytesPerSec;

      /**
       * Each call creates a new instance from the current field values, so one builder can produce
       * several instances.
       */
      public final UrlProxyParam build() {
         return new UrlProxyParam(referrer, source, btIndex, btHash, ext, videoDecrypt, exportLan, limitBytesPerSec);
      }


      public final Builder setExportLan(boolean exportLan) {
         this.exportLan = exportLan;
         return this;
      }

   }
}
