package sd

import ads3.AdType
import com.dravovio.app.FileUpApplication

/**
 * Told when a full-screen ad shows. The app goes to the background behind the ad, so the return
 * from it must not count as a trip away: the next resume skips the app-back interstitial.
 */
class FullAdActionListener {
    fun onShow(type: AdType) {
        FileUpApplication.suppressInterstitial = true
    }
}
