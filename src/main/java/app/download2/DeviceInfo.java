package app.download2;

/**
 * The slot DownloadConfig keeps for an encrypted-video data-source factory (UrlProxyParam.videoDecrypt
 * needs one). The config's builder has no setter for it and nothing in the app supplies one, so
 * it stays null and a decrypting proxy URL is refused by DownloadManager.createProxyUrl.
 */
public interface DeviceInfo {
}
