/*
 * Lets Coil load images straight from a local File: the factory wraps each requested File in a
 * fetcher, which returns a disk-backed source with a MIME type guessed from the extension.
 */
package app.fetcher

import android.webkit.MimeTypeMap
import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import java.io.File
import okio.Path.Companion.toOkioPath

class FileSourceFetcher(private val file: File) : Fetcher {

    override suspend fun fetch(): FetchResult {
        return SourceResult(
            ImageSource(file.toOkioPath()),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension),
            DataSource.DISK
        )
    }

    class FileSourceFetcherFactory : Fetcher.Factory<File> {
        override fun create(data: File, options: Options, imageLoader: ImageLoader): Fetcher {
            return FileSourceFetcher(data)
        }
    }
}
