package app.config.ignore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.io.IoScopes
import app.query.ScanSource
import com.dravovio.md.database.MediaDatabase
import com.dravovio.md.database.entity.IgnorePath
import kotlinx.coroutines.launch
import java.util.Locale

class IgnorePathConfig(private val pathType: ScanSource) {
    private val dao = MediaDatabase.getInstance().ignorePathDao()
    private val liveData = MutableLiveData<List<IgnorePath>>()

    var paths: List<String>? = null
    var ignorePaths: List<IgnorePath>? = null

    fun getLiveData(): LiveData<List<IgnorePath>> {
        // Loads only while no value is set; calls made before the posted value arrives can each
        // start another load.
        if (liveData.value == null) {
            IoScopes.INSTANCE.dispatcher.launch {
                loadPathsFromDatabase()
            }
        }
        return liveData
    }

    /**
     * The paths in lower case, as the repositories' exclusion lists match them, read afresh from
     * the database (the repositories' queries run off the main thread).
     */
    fun lowerCasePaths(): List<String> = dao.getByPathType(pathType.value).map { it.path.lowercase(Locale.ENGLISH) }

    private fun loadPathsFromDatabase() {
        val ignorePathList = dao.getByPathType(pathType.value)
        paths = ignorePathList.map {
            it.path
        }
        // postValue delivers on the main thread later, so paths is set before observers see the
        // list.
        liveData.postValue(ignorePathList)
        ignorePaths = ignorePathList
    }
}
