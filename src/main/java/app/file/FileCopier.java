package app.file;

import oo.d;
import xo.p_2;

public interface FileCopier {
    Object copyFileToDir(String sourcePath, String targetDir, String fileName, p_2<? super Long, ? super Long, lo.p_2> onProgress, d<? super String> continuation);

    final class DefaultImpls {
        /**
         * Bit 8 of mask means onProgress was omitted, so it becomes null; a non-null handler
         * rejects super calls.
         */
        public static Object copyFileToDir$default(FileCopier fileCopier, String sourcePath, String targetDir, String fileName, p_2 onProgress, d continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: copyFileToDir");
            }
            if ((mask & 8) != 0) {
                onProgress = null;
            }
            return fileCopier.copyFileToDir(sourcePath, targetDir, fileName, onProgress, continuation);
        }
    }

    boolean isAccessible(String path);
}
