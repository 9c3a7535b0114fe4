/*
 * Result of checking a url: a result code and message, the task key, content length and type, and
 * a suggested name. It also carries a public BtFile list that is not set by the constructor and
 * can be assigned afterwards. equals, hashCode and the constructor cover the six fixed fields.
 */
package app.download2;

import kotlin.jvm.internal.Intrinsics;

import com.dravovio.dl.publish.BtFile;

import java.util.List;

/**
 * 校验结果封装
 */
public final class CheckResult {
    /**
     * Static holder with no members; the constructor taking DefaultConstructorMarker only
     * delegates to the no-argument one.
     */
    public static final Companion COMPANION = new Companion(null);

    /**
     * Left out of equals and hashCode, so two results that differ only in their file lists compare
     * equal, although toString still prints the list.
     */
    public List<BtFile> btFileList;

    public final int resultCode;

    public final Object resultMsg;

    public final String taskKey;

    public final long contentLength;

    public final String contentType;

    public final String suggestName;

    public CheckResult(int resultCode, Object resultMsg,
                       String taskKey, long contentLength,
                       String contentType, String suggestName) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.taskKey = taskKey;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.suggestName = suggestName;
    }

    public final long getContentLength() {
        return this.contentLength;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final Object getResultMsg() {
        return this.resultMsg;
    }

    public final String getSuggestName() {
        return this.suggestName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CheckResult)) {
            return false;
        }
        CheckResult checkResult = (CheckResult) obj;
        // Compares the six fixed fields in declaration order and returns false at the first
        // mismatch; reference fields go through Intrinsics.areEqual.
        if (this.resultCode != checkResult.resultCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resultMsg, checkResult.resultMsg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.taskKey, checkResult.taskKey)) {
            return false;
        }
        if (this.contentLength != checkResult.contentLength) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentType, checkResult.contentType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.suggestName, checkResult.suggestName)) {
            return false;
        }
        return true;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields, in the same order as equals, with multiplier 31.
        // Long.hashCode XORs the high and low 32 bits of contentLength into one int.
        return ((((((((((this.resultCode * 31) + this.resultMsg.hashCode()) * 31) + this.taskKey.hashCode()) * 31) + Long.hashCode(this.contentLength)) * 31) + this.contentType.hashCode()) * 31) + this.suggestName.hashCode());
    }

    @Override
    public String toString() {
        return "CheckResult(resultCode=" + this.resultCode + ", resultMsg='" + this.resultMsg + "', taskKey='" + this.taskKey + "', contentLength=" + this.contentLength + ", contentType='" + this.contentType + "', suggestName='" + this.suggestName + "', btFileList=" + this.btFileList + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
