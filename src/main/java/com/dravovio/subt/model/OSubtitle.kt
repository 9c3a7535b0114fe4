package com.dravovio.subt.model

import com.google.gson.annotations.SerializedName

/**
 * One subtitle file of a search result: the fields the dialogs and the download read, under the
 * names the subtitle service sends them (XML-RPC struct members and REST JSON keys alike).
 * subSize is the size in bytes as text; movieTimeMS 0 means the movie length is unknown.
 */
data class OSubtitle(
    @SerializedName("SubFileName") var subFileName: String = "",
    @SerializedName("SubFormat") var subFormat: String? = null,
    @SerializedName("SubSize") var subSize: String? = null,
    @SerializedName("LanguageName") var languageName: String? = null,
    @SerializedName("SubLanguageID") var subLanguageId: String? = null,
    @SerializedName("MovieTimeMS") var movieTimeMS: Long = 0L,
    @SerializedName("SubDownloadLink") var subDownloadLink: String? = null
)
