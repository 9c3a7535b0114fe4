package fileinfo

/**
 * A content:// (or file) uri opened by ContentFilePlugin under id, limited to the byte range
 * [start, end); an end of 0 or less means up to the end of the content.
 */
data class ContentFileInfo(
    val end: Long,
    val fileUri: String,
    val start: Long,
    val id: String,
)
