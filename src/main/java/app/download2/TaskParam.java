/*
 * Carries the fixed settings of one download task: its URL, target directory, file name, extra
 * data, source and referrer. The constructor copies all six values, and they are read back through
 * getters and toString. The nested Builder collects the same values, plus headers, in mutable
 * fields. Its ensureParentDir requires a non-empty URL and then resolves the target directory and
 * creates it on disk. How it resolves the directory depends on whether scoped storage is enabled.
 */
package app.download2;

import app.context.AppContextHolder;
import downloader.DownloadEngine;
import fileaccess.FileCompatKt;
import app.prisaza.PrisaZaExtKt;
import xmedia.storage.ScopedStorageManager;

import java.io.File;
import java.util.HashMap;

public class TaskParam {

   public final DownloadUrl downloadUrl;
   public final String parentDir;
   public final String filename;
   /**
    * Opaque extra data; in this class it is only returned by its getter and printed by toString.
    */
   public final Object extInfo;
   public final String source;
   public final String referrer;

   public TaskParam(DownloadUrl downloadUrl, String parentDir, String filename, Object extInfo, String source, String referrer) {
      this.downloadUrl = downloadUrl;
      this.parentDir = parentDir;
      this.filename = filename;
      this.extInfo = extInfo;
      this.source = source;
      this.referrer = referrer;
   }

   /**
    * Mutable collector for task settings. Only downloadUrl is fixed at construction, and every
    * other field stays null until it is set.
    */
   public static class Builder {
      public final DownloadUrl downloadUrl;
      /**
       * Headers set through setHeaders; TaskParam itself has no field for them.
       */
      public HashMap<String, String> headers;
      public Object extInfo;
      public String filename;
      public String parentDir;
      public String source;
      public String referrer;


      public Builder(DownloadUrl downloadUrl) {
         this.downloadUrl = downloadUrl;
      }

      public final DownloadUrl getDownloadUrl() {
         return downloadUrl;
      }

      public final HashMap<String, String> getHeaders() {
         return headers;
      }

      public final Object getExtInfo() {
         return extInfo;
      }


      public final String getFilename() {
         return filename;
      }

      public final String getParentDir() {
         return parentDir;
      }

      public final String getSource() {
         return source;
      }

      public final String getReferrer() {
         return referrer;
      }

      public final void setHeaders(HashMap<String, String> headers) {
         this.headers = headers;
      }

      public final void setFilename(String filename) {
         this.filename = filename;
      }

      public final void setParentDir(String parentDir) {
         this.parentDir = parentDir;
      }

      public final void setSource(String source) {
         this.source = source;
      }

      public final void setReferrer(String referrer) {
         this.referrer = referrer;
      }

      /**
       * Resolves parentDir in place and creates the directory when it is missing. Call it after
       * setParentDir, because it reads the current value.
       */
      public final void ensureParentDir() {
         // An empty URL throws IllegalStateException before any directory is checked or created.
         if (!(downloadUrl.getUrl().length() > 0)) {
            throw new IllegalStateException("downloadUrl.url can't be empty!".toString());
         }
         // Under scoped storage, a null parentDir becomes the engine's default download directory,
         // which is created if absent and stored as an absolute path.
         if (ScopedStorageManager.isScopedStorageEnabled()) {
            if (parentDir == null) {
               File dir = DownloadEngine.INSTANCE.getDefaultDownloadDir();
               if (!dir.exists()) {
                  FileCompatKt.mkdirsCompat(dir, AppContextHolder.getAppContext());
               }
               parentDir = dir.getAbsolutePath();
            }else {
               // A given parent dir is kept as is; document URIs are not created as files
               if (!PrisaZaExtKt.isDocumentUri(parentDir)){
                  // A plain path is created when missing but kept exactly as given; it is not
                  // turned into an absolute path.
                  File dir = new File(parentDir);
                  if (!dir.exists()) {
                     FileCompatKt.mkdirsCompat(dir, AppContextHolder.getAppContext());
                  }
               }
            }
         } else {
            // Without scoped storage, both the default path and a given path are created if
            // missing and replaced by their absolute path. For example, a relative "movies" is
            // resolved against the process working directory.
            File dir = parentDir == null? DownloadEngine.INSTANCE.getDefaultDownloadDir(): new File(parentDir);
            if (!dir.exists()) {
               FileCompatKt.mkdirsCompat(dir, AppContextHolder.getAppContext());
            }
            parentDir = dir.getAbsolutePath();
         }
      }
   }

   public final DownloadUrl getDownloadUrl() {
      return downloadUrl;
   }

   public final Object getExtInfo() {
      return extInfo;
   }

   public final String getFilename() {
      return filename;
   }

   public final String getParentDir() {
      return parentDir;
   }

   public final String getReferrer() {
      return referrer;
   }

   public final String getSource() {
      return source;
   }


   @Override
   public String toString() {
      // Filename, source and referrer are wrapped in single quotes, so a null prints as 'null'.
      return "TaskParam(downloadUrl=" + downloadUrl + ", parentDir=" + parentDir + ", filename='" + filename + "', extInfo=" + extInfo + ", source='" + source + "', referrer='" + referrer + "')";
   }
}
