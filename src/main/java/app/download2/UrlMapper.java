/*
 * Contract mapping a DownloadUrl to a URL string; implementations decide its form.
 */
package app.download2;

/**
 * 用于构建url地址。
 */
public interface UrlMapper {
    String mapUrl(DownloadUrl downloadUrl);
}
