/*
 * Declares the form-encoded POST endpoints for file details, save checks, user info, reposting and
 * play-record reporting as a Retrofit interface. The trailing Continuation parameter makes each
 * method a Kotlin suspend function, which is why every return type is Object. DefaultImpls
 * supplies the default arguments for repostFiles.
 */
package api;

import com.dravovio.app.bean.CommonResponse;
import com.dravovio.app.bean.FileDetail;
import com.dravovio.app.bean.NoSpaceResponseDetail;
import com.dravovio.app.bean.SaveDetail;
import com.dravovio.app.bean.User;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FileApi {
    /**
     * All eight values are sent as form fields; Retrofit omits a field whose value is null, so a
     * null scene or shareToken drops that key from the body.
     */
    @POST("file/detail/android")
    @FormUrlEncoded
    Object getFileDetail(
        @Field("itemId") String itemId,
        @Field("needUser") int needUser,
        @Field("needFactor") int needFactor,
        @Field("needTpInfo") int needTpInfo,
        @Field("scene") String scene,
        @Field("shareToken") String shareToken,
        @Field("isPermit") int isPermit,
        @Field("needJoinInfo") int needJoinInfo,
        Continuation<? super CommonResponse<FileDetail>> continuation
    );

    @POST("file/check_item_save/android")
    @FormUrlEncoded
    Object getSaveDetail(
        @Field("itemId") String itemId,
        Continuation<? super CommonResponse<SaveDetail>> continuation
    );

    @POST("user/info/android")
    @FormUrlEncoded
    Object getUserInfo(
        @Field("naid") String naid,
        Continuation<? super CommonResponse<User>> continuation
    );

    /**
     * Retrofit adds one itemIds field per array element, so two ids put itemIds into the body
     * twice.
     */
    @POST("file/repost/android")
    @FormUrlEncoded
    Object repostFiles(
        @Field("itemIds") String[] itemIds,
        @Field("pid") int pid,
        @Field("isImport") int isImport,
        @Field("shareToken") String shareToken,
        Continuation<? super CommonResponse<NoSpaceResponseDetail>> continuation
    );

    @POST("view/report_play_record/android")
    @FormUrlEncoded
    Object reportPlayRecord(
        @Field("item_id") String itemId,
        @Field("play_time") int playTime,
        @Field("play_pos") int playPos,
        Continuation<? super CommonResponse<String>> continuation
    );

    public static final class DefaultImpls {
        /**
         * Bits of mask mark arguments left at their defaults: 2 gives pid -2, 4 gives isImport 1,
         * 8 gives a null shareToken. For example, mask 6 with isImport 0 sends pid -2 and isImport
         * 1 but keeps the passed shareToken. A non-null handler is rejected with an exception.
         */
        public static Object repostFiles$default(FileApi fileApi, String[] itemIds, int pid, int isImport, String shareToken, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: videoItemSaveToFavorite");
            }
            if ((mask & 2) != 0) {
                pid = -2;
            }
            int resolvedPid = pid;
            int resolvedIsImport = (mask & 4) != 0 ? 1 : isImport;
            if ((mask & 8) != 0) {
                shareToken = null;
            }
            return fileApi.repostFiles(itemIds, resolvedPid, resolvedIsImport, shareToken, continuation);
        }
    }
}
