/*
 * Describes the client device for customer registration as optional strings; Jackson writes each
 * under its annotated key, and Parcelize lets the object travel between Android components.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * All fields default to null, so an empty instance is valid and unset values stay null.
 */
@StabilityInferred(parameters = 1)
@Parcelize
@Keep
data class RegisterCustomerArgsDeviceInfoData(
    @get:JsonProperty("browser") val browser: String? = null,
    @get:JsonProperty("os") val os: String? = null,
    @get:JsonProperty("engine") val engine: String? = null,
    @get:JsonProperty("screen") val screen: String? = null,
    @get:JsonProperty("window") val window: String? = null,
    @get:JsonProperty("type") val type: String? = null,
    @get:JsonProperty("locale") val locale: String? = null,
    @get:JsonProperty("timezone") val timezone: String? = null,
    @get:JsonProperty("ua") val ua: String? = null,
    @get:JsonProperty("domain") val domain: String? = null,
    @get:JsonProperty("fingerprintId") val fingerprintId: String? = null,
) : Parcelable
