/*
 * Single-method hook that turns a downloaded file into a File; processors are registered through
 * DownloadConfig.Builder.
 */
package app.download2;

import app.download.scope.DownloadFile;

import java.io.File;

/**
 * 下载文件的后期处理
 */
public interface DownloadFilePostProcessor {

    File processFile(DownloadFile downloadFile);
}
