/*
 * Holds MIME type strings as constants on the MimeTypeSet singleton, which is reachable through
 * the interface's Companion field, and offers one getter per constant.
 */
package app.config2;

public interface MimeTypes {
    MimeTypeSet Companion = MimeTypeSet.INSTANCE;

    final class MimeTypeSet {
        public static final String excelMime;
        /**
         * INSTANCE is created before the static block assigns the strings, which is harmless only
         * while the constructor reads none of them.
         */
        public static final MimeTypes.MimeTypeSet INSTANCE = new MimeTypes.MimeTypeSet();
        public static final String xlsLegacyMime;
        public static final String wordMime;
        public static final String torrentMime;
        public static final String textMime;
        public static final String pptMime;
        public static final String pptLegacyMime;
        public static final String imageMime;
        public static final String htmlMime;
        public static final String audioMime;
        public static final String videoMime;

        static {
            torrentMime = "application/x-bittorrent";
            // The video, audio, image and text values are bare top-level types with no subtype,
            // unlike full types such as htmlMime.
            videoMime = "video";
            audioMime = "audio";
            imageMime = "image";
            textMime = "text";
            wordMime = "application/msword";
            // PowerPoint and Excel each get two values: the registered vendor type and an x-
            // variant.
            pptMime = "application/vnd.ms-powerpoint";
            pptLegacyMime = "application/x-ppt";
            excelMime = "application/vnd.ms-excel";
            xlsLegacyMime = "application/x-xls";
            htmlMime = "text/html";
        }

        public final String getAudioMime() {
            return MimeTypes.MimeTypeSet.audioMime;
        }

        public final String getExcelMime() {
            return MimeTypes.MimeTypeSet.excelMime;
        }

        public final String getXlsLegacyMime() {
            return MimeTypes.MimeTypeSet.xlsLegacyMime;
        }

        public final String getHtmlMime() {
            return MimeTypes.MimeTypeSet.htmlMime;
        }

        public final String getImageMime() {
            return MimeTypes.MimeTypeSet.imageMime;
        }

        public final String getPptLegacyMime() {
            return MimeTypes.MimeTypeSet.pptLegacyMime;
        }

        public final String getPptMime() {
            return MimeTypes.MimeTypeSet.pptMime;
        }

        public final String getTextMime() {
            return MimeTypes.MimeTypeSet.textMime;
        }

        public final String getVideoMime() {
            return MimeTypes.MimeTypeSet.videoMime;
        }

        public final String getWordMime() {
            return MimeTypes.MimeTypeSet.wordMime;
        }
    }
}
