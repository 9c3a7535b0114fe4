/*
 * Wraps two detail requests on ApiClient.service so that any exception is logged as a stack trace
 * and becomes a null result; callers get either the whole file-detail response or only its data
 * field.
 */
package app.isp

import api.ApiClient
import com.dravovio.app.bean.CommonResponse
import com.dravovio.app.bean.FileDetail
import com.dravovio.app.bean.SaveDetail

object IspUtil {

    /**
     * Null when the request throws or the response carries no data.
     */
    suspend fun requestFileDetail(itemId: String?, shareToken: String?): FileDetail? {
        return requestFileDetailWithCompleteData(itemId, shareToken)?.data
    }

    suspend fun requestFileDetailWithCompleteData(
        itemId: String?,
        shareToken: String?
    ): CommonResponse<FileDetail>? {
        return try {
            ApiClient.service.getFileDetail(
                itemId,
                0,
                1,
                1,
                "app_play",
                shareToken,
                1,
                1
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun requestSaveDetail(itemId: String?): SaveDetail? {
        // The safe call on data applies to the result of the whole try, so a failure and a missing
        // data field both yield null.
        return try {
            ApiClient.service.getSaveDetail(itemId)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }?.data
    }


}
