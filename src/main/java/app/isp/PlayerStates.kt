package app.isp

import androidx.lifecycle.MutableLiveData

/**
 * Player-wide states other screens observe. hasLocalInfo: the video being opened is in the local
 * database.
 */
object PlayerStates {
    @JvmField
    val hasLocalInfo = MutableLiveData<Boolean>()
}
