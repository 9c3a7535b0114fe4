package nativead

import app.ads.result.AdLoadResult
import app.ads.result.AdShowResult

/**
 * The maps the ad_mediator channel answers with; the keys are the result classes' field names.
 */
fun AdLoadResult.toMap(): Map<String, Any?> = mapOf(
    "adKey" to adKey,
    "resultCode" to resultCode,
    "errorMsg" to errorMsg,
)

fun AdShowResult.toMap(): Map<String, Any?> = mapOf(
    "resultCode" to resultCode,
    "errorMsg" to errorMsg,
)
