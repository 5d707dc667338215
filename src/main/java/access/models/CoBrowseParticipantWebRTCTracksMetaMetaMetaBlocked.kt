package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * @param byDeviceMissing blocked because the device is missing
 * @param byDeviceInUse blocked because the device is in use
 * @param byPermissions blocked because of missing permissions
 */
@Keep
@Parcelize
data class CoBrowseParticipantWebRTCTracksMetaMetaMetaBlocked(
    @get:JsonProperty("byDeviceMissing")
    val byDeviceMissing: Boolean? = null,
    @get:JsonProperty("byDeviceInUse")
    val byDeviceInUse: Boolean? = null,
    @get:JsonProperty("byPermissions")
    val byPermissions: Boolean? = null
) : Parcelable
