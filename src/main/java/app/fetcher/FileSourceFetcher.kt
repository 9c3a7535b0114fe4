package app.fetcher

import android.webkit.MimeTypeMap
import image.FileEntry
import java.io.File
import okio.Path.Companion.toOkioPath
import request.Size
import source.DataSource
import source.imageSource

class FileSourceFetcher(private val file: File) : Fetcher {

    /**
     * The MIME type comes only from the file extension and may be null when it is unknown.
     */
    override suspend fun fetch(): FetchResult {
        return DownloadUrl(
            imageSource(file.toOkioPath()),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension),
            DataSource.DISK
        )
    }

    class FileSourceFetcherFactory : Fetcher.Factory<File> {
        /**
         * Requested size and entry are ignored; every file is read from disk as is.
         */
        override fun create(data: File, size: Size, entry: FileEntry): Fetcher {
            return FileSourceFetcher(data)
        }
    }
}
