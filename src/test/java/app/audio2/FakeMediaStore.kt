package app.audio2

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.storage.StorageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/**
 * A MediaStore for tests: the "media" authority over one SQLite table of rows (kind = video, audio,
 * images, downloads from the uri), with the primary volume registered so getExternalVolumeNames
 * lists it (and Environment knows the external dir). A row's file is its _data path (in the app's cache dir for rows inserted without one).
 */
class FakeMediaStore : ContentProvider() {
    private val db: SQLiteDatabase by lazy {
        SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _data TEXT, _display_name TEXT, " +
                "is_pending INTEGER DEFAULT 0, mime_type TEXT, resolution TEXT, duration INTEGER DEFAULT 0, " +
                "date_modified INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0)")
        }
    }

    override fun onCreate() = true

    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val clauses = mutableListOf("kind = ?")
        val values = mutableListOf(uri.pathSegments[1])
        if (uri.lastPathSegment?.toLongOrNull() != null) {
            clauses += "_id = ?"
            values += uri.lastPathSegment!!
        }
        if (selection != null) {
            clauses += "($selection)"
            values += args.orEmpty()
        }
        return clauses.joinToString(" AND ") to values.toTypedArray()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val (w, a) = where(uri, selection, args)
        return db.query("files", projection, w, a, null, null, sort)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values).apply { put("kind", uri.pathSegments[1]) }
        if (!row.containsKey("date_modified")) row.put("date_modified", System.currentTimeMillis() / 1000)
        val id = db.insert("files", null, row)
        // Like MediaStore, a row inserted without a path gets one (here in the app's cache dir).
        if (!row.containsKey("_data")) {
            db.update("files", ContentValues().apply { put("_data", File(context!!.cacheDir, "media-$id").path) }, "_id = ?", arrayOf("$id"))
        }
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val (w, a) = where(uri, selection, args)
        return db.update("files", values, w, a)
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val (w, a) = where(uri, selection, args)
        return db.delete("files", w, a)
    }

    override fun getType(uri: Uri): String? = null

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = query(uri, arrayOf("_data"), null, null, null).use { it.moveToFirst(); it.getString(0) }
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode) or ParcelFileDescriptor.MODE_CREATE)
    }

    companion object {
        fun install(): FakeMediaStore {
            val app = RuntimeEnvironment.getApplication()
            val volume = StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
            shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(volume)
            ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().path)
            return Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        }
    }
}
