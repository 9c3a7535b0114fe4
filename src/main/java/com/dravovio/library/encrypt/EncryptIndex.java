/*
 * Holds the index data of an encrypted video as a mutable, serializable bean: file paths, the
 * lengths of the video, audio, thumbnail and ad sections, durations and dimensions, app and
 * encryption details, and status flags. Every field is read and written only through its own
 * getter and setter. None of these methods checks its input, derives a value or depends on another
 * having been called first, so the meaning of each number rests entirely on whatever code fills
 * the instance. toString renders most of the fields for logging.
 */
package com.dravovio.library.encrypt;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 应用内部加密视频的索引文件数据
 */
public class EncryptIndex implements Serializable {
    /**
     * Fixed so that instances written with ObjectOutputStream can still be read while the field
     * layout stays compatible; changing the number makes previously written instances fail to load
     * with InvalidClassException, while adding a field keeps them loadable with that field at its
     * default.
     */
    private static final long serialVersionUID = 5662608186579004630L;
    private        int      state;
    private        String   imgUrl;
    private        String   adPath;
    private        String   videoPath;
    private        String   audioPath;
    private        String   originalPath;
    private        int      encryptVideoLen;
    /**
     * videoLen is a long while the other length fields are ints, so only videoLen can hold sizes
     * above 2147483647; moving it into an int field needs an explicit cast that drops the high
     * bits.
     */
    private        long     videoLen;
    private        int      audioAddLen;
    private        int      thumbnailLen;
    private        int      adLen;
    private        int      adAddLen;
    private        int      thumbnailAddLen;
    private        int      videoDuration;
    private        int      audioDuration;
    private        int      videoWidth;
    private        int      videoHeight;
    private        int      videoDegree;
    private        String   metaData;
    private        int      indexAddLen;
    private        String   videoMimeType;//视频文件的mimeType
    private        String   audioMimeType;
    private        int      encryptVersion;//加密的版本
    private        String   appVersion;//应用版本
    private        String   appChannel;//应用渠道
    private        String   appName;//应用名字
    private        String   videoSource;//视频来源标识
    private        String   videoId;// 视频id
    private        String   encryptTime;//加密时间
    /**
     * Unlike the other flags, this and isDecryptVersionFit start out true, so a fresh instance
     * reports a successful check and a fitting version until a setter stores false.
     */
    private        boolean  isVerifySuccess = true;//加密文件是否验证成功
    private        boolean  isDecryptVersionFit = true;//目前加密文件的版本是符合的
    /**
     * A long kept apart from the int videoDuration and audioDuration; nothing here keeps the three
     * in step, and modifyDuration is only a flag stored next to them.
     */
    private        long     duration;
    private        boolean  modifyDuration;//是否修改时长了
    private        long     currFileLength;
    private        int      errorCode;
    /**
     * key and type are single bytes, so stored values lie in -128 to 127; an int passed through a
     * cast wraps, for example (byte) 200 becomes -56.
     */
    private        byte     key;
    private        byte     type;
    /**
     * The bitmap and the byte array are independent fields; setting one leaves the other
     * unchanged.
     */
    private        Bitmap   thumbnailBitmap;
    private        byte[]   thumbnailByteArray;

    /**
     * Leaves every field at its Java default of 0, false or null, except the two flags initialised
     * to true above.
     */
    public EncryptIndex() {

    }

    public int getAdAddLen() {
        return adAddLen;
    }


    public int getAdLen() {
        return adLen;
    }


    public String getAdPath() {
        return adPath;
    }


    public String getAppChannel() {
        return appChannel;
    }


    public String getAppName() {
        return appName;
    }


    public String getAppVersion() {
        return appVersion;
    }


    public int getAudioAddLen() {
        return audioAddLen;
    }


    public int getAudioDuration() {
        return audioDuration;
    }


    public String getAudioMimeType() {
        return audioMimeType;
    }


    public String getAudioPath() {
        return audioPath;
    }


    public long getCurrFileLength() {
        return currFileLength;
    }

    public long getDuration() {
        return duration;
    }


    public String getEncryptTime() {
        return encryptTime;
    }


    public int getEncryptVersion() {
        return encryptVersion;
    }


    public int getEncryptVideoLen() {
        return encryptVideoLen;
    }


    public int getErrorCode() {
        return errorCode;
    }


    public String getImgUrl() {
        return imgUrl;
    }


    public int getIndexAddLen() {
        return indexAddLen;
    }


    public byte getKey() {
        return key;
    }


    public String getMetaData() {
        return metaData;
    }


    public String getOriginalPath() {
        return originalPath;
    }


    public int getState() {
        return state;
    }


    public int getThumbnailAddLen() {
        return thumbnailAddLen;
    }


    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }


    /**
     * Returns the stored array itself rather than a copy, so writes made through the result change
     * this instance as well.
     */
    public byte[] getThumbnailByteArray() {
        return thumbnailByteArray;
    }


    public int getThumbnailLen() {
        return thumbnailLen;
    }


    public byte getType() {
        return type;
    }


    public int getVideoDegree() {
        return videoDegree;
    }


    public int getVideoDuration() {
        return videoDuration;
    }


    public int getVideoHeight() {
        return videoHeight;
    }


    public String getVideoId() {
        return videoId;
    }


    public long getVideoLen() {
        return videoLen;
    }


    public String getVideoMimeType() {
        return videoMimeType;
    }


    public String getVideoPath() {
        return videoPath;
    }


    public String getVideoSource() {
        return videoSource;
    }


    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * The boolean getters keep the is prefix of their fields, while the matching setters drop it:
     * setDecryptVersionFit and setVerifySuccess.
     */
    public boolean isDecryptVersionFit() {
        return isDecryptVersionFit;
    }

    public boolean isModifyDuration() {
        return modifyDuration;
    }

    public boolean isVerifySuccess() {
        return isVerifySuccess;
    }


    public void setAdAddLen(int adAddLen) {
        this.adAddLen = adAddLen;
    }


    public void setAdLen(int adLen) {
        this.adLen = adLen;
    }


    public void setAdPath(String adPath) {
        this.adPath = adPath;
    }


    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAudioAddLen(int audioAddLen) {
        this.audioAddLen = audioAddLen;
    }


    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }


    public void setAudioMimeType(String audioMimeType) {
        this.audioMimeType = audioMimeType;
    }


    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }


    public void setCurrFileLength(long currFileLength) {
        this.currFileLength = currFileLength;
    }


    /**
     * The parameter name differs from the field, so the plain assignment reaches the field without
     * a this prefix.
     */
    public void setDecryptVersionFit(boolean decryptVersionFit) {
        isDecryptVersionFit = decryptVersionFit;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public void setEncryptTime(String encryptTime) {
        this.encryptTime = encryptTime;
    }

    public void setEncryptVersion(int encryptVersion) {
        this.encryptVersion = encryptVersion;
    }


    public void setEncryptVideoLen(int encryptVideoLen) {
        this.encryptVideoLen = encryptVideoLen;
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public void setIndexAddLen(int indexAddLen) {
        this.indexAddLen = indexAddLen;
    }

    public void setKey(byte key) {
        this.key = key;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setModifyDuration(boolean modifyDuration) {
        this.modifyDuration = modifyDuration;
    }


    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThumbnailAddLen(int thumbnailAddLen) {
        this.thumbnailAddLen = thumbnailAddLen;
    }


    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }


    /**
     * Stores the caller's array reference, so later changes to that array show up here and in
     * getThumbnailByteArray.
     */
    public void setThumbnailByteArray(byte[] thumbnailByteArray) {
        this.thumbnailByteArray = thumbnailByteArray;
    }


    public void setThumbnailLen(int thumbnailLen) {
        this.thumbnailLen = thumbnailLen;
    }


    public void setType(byte type) {
        this.type = type;
    }


    public void setVerifySuccess(boolean verifySuccess) {
        isVerifySuccess = verifySuccess;
    }


    public void setVideoDegree(int videoDegree) {
        this.videoDegree = videoDegree;
    }


    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }


    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }


    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public void setVideoLen(long videoLen) {
        this.videoLen = videoLen;
    }


    public void setVideoMimeType(String videoMimeType) {
        this.videoMimeType = videoMimeType;
    }


    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }


    /**
     * The value is stored in videoSource even though the parameter is called videoType.
     */
    public void setVideoSource(String videoType) {
        this.videoSource = videoType;
    }


    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }


    @Override
    public String toString() {
        // Builds one name=value entry per field in declaration order, each after the first
        // preceded by a newline and the whole wrapped in brackets; a fresh instance begins
        // "[state=0\nimgUrl=null" and ends "errorCode=0\n]", since StringBuilder prints null
        // strings as null.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("state=").append(state);

        sb.append("\n");
        sb.append("imgUrl=").append(imgUrl);

        sb.append("\n");
        sb.append("adPath=").append(adPath);

        sb.append("\n");
        sb.append("videoPath=").append(videoPath);

        sb.append("\n");
        sb.append("audioPath=").append(audioPath);

        sb.append("\n");
        sb.append("originalPath=").append(originalPath);

        sb.append("\n");
        sb.append("encryptVideoLen=").append(encryptVideoLen);

        sb.append("\n");
        sb.append("videoLen=").append(videoLen);

        sb.append("\n");
        // This entry is labelled audioLen but carries the value of the audioAddLen field.
        sb.append("audioLen=").append(audioAddLen);

        sb.append("\n");
        sb.append("thumbnailLen=").append(thumbnailLen);

        sb.append("\n");
        sb.append("adLen=").append(adLen);

        sb.append("\n");
        sb.append("adAddLen=").append(adAddLen);

        sb.append("\n");
        sb.append("thumbnailAddLen=").append(thumbnailAddLen);

        sb.append("\n");
        sb.append("videoDuration=").append(videoDuration);

        sb.append("\n");
        sb.append("audioDuration=").append(audioDuration);

        sb.append("\n");
        sb.append("videoWidth=").append(videoWidth);

        sb.append("\n");
        sb.append("videoHeight=").append(videoHeight);

        sb.append("\n");
        sb.append("videoDegree=").append(videoDegree);

        sb.append("\n");
        sb.append("metaData=").append(metaData);

        sb.append("\n");
        sb.append("indexAddLen=").append(indexAddLen);

        sb.append("\n");
        sb.append("videoMimeType=").append(videoMimeType);

        sb.append("\n");
        sb.append("audioMimeType=").append(audioMimeType);

        sb.append("\n");
        sb.append("encryptVersion=").append(encryptVersion);

        sb.append("\n");
        sb.append("appVersion=").append(appVersion);

        sb.append("\n");
        sb.append("appChannel=").append(appChannel);

        sb.append("\n");
        sb.append("appName=").append(appName);

        sb.append("\n");
        sb.append("videoSource=").append(videoSource);

        sb.append("\n");
        sb.append("videoId=").append(videoId);

        sb.append("\n");
        sb.append("encryptTime=").append(encryptTime);

        sb.append("\n");
        // Booleans print as true or false; a fresh instance shows true for both of these flags.
        sb.append("isVerifySuccess=").append(isVerifySuccess);

        sb.append("\n");
        sb.append("isDecryptVersionFit=").append(isDecryptVersionFit);

        sb.append("\n");
        sb.append("duration=").append(duration);

        sb.append("\n");
        sb.append("modifyDuration=").append(modifyDuration);

        sb.append("\n");
        sb.append("currFileLength=").append(currFileLength);

        sb.append("\n");
        sb.append("errorCode=").append(errorCode);

        // key, type, thumbnailBitmap and thumbnailByteArray are not appended anywhere, so the
        // result never includes the thumbnail data or the key byte.
        sb.append("\n]");

        return sb.toString();
    }
}
