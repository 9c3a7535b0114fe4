/*
 * Contract for releasing cached loaders by module name and trigger, plus the listener through
 * which a download reports its start, progress, success and SplitInstallException errors.
 */
package app.splitinstall;

import com.dravovio.app.dynamicloader.SplitInstallException;

public interface DownloadManager<T> {
  void releaseLoader(String param, int trigger);

  final class DefaultImpls {
    // Calls releaseLoader, using trigger 1 when bit 2 of the mask is set
    public static void releaseLoader$default(DownloadManager manager, String param, int trigger, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: releaseLoader");
      } else {
        if ((mask & 2) != 0) {
          trigger = 1;
        }

        manager.releaseLoader(param, trigger);
      }
    }
  }

  /**
   * onStart fires once an install session is accepted, and onProgress carries a fraction such as
   * 0.5 for half the bytes.
   */
  interface DownloadListener<T> {
    void onProgress(float progress);

    void onSuccess(T data);

    void onStart();

    void onError(SplitInstallException error);
  }
}
