package app.advertisingid

import com.pritevan.feature.advertisingid.LimitAdTrackingEnabledException
import com.pritevan.feature.advertisingid.usecase.AdvertisingIdUseCaseImpl
import com.pritevan.storage.preferences.PreferenceKeys

// Returns the advertising id and saves it only when it differs from the saved one, else null
suspend inline fun AdvertisingIdUseCaseImpl.fetchAdvertisingIdFetch(): String? {
    val id = this.provider.getAdvertisingIdInfo()
    // Checked before the saved id is read, so an opted-out user never gets an id saved; throwing
    // keeps this apart from a null "unchanged" result.
    if (id.isLimitAdTrackingEnabled) {
        throw LimitAdTrackingEnabledException()
    }
    val advertisingIdSaved = preferences.getString(PreferenceKeys.ADVERTISING_ID)
    val advertisingId = id.id.takeIf { it != advertisingIdSaved }
    advertisingId?.let {
        preferences.put(PreferenceKeys.ADVERTISING_ID, it)
    }
    return advertisingId
}
