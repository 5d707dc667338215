/*
 * Describes a customer device by id, creation and last-update times, domain and user agent, with
 * Jackson JSON keys and Parcelable support.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import java.time.OffsetDateTime
import kotlinx.parcelize.Parcelize

/**
 * All fields default to null, so any subset may be present.
 */
@Keep
@Parcelize
data class CustomerCustomerDevice(
        @get:JsonProperty(value="id") val id: String? = null,
        @get:JsonProperty(value="dateCreated") val dateCreated: OffsetDateTime? = null,
        @get:JsonProperty(value="dateLastUpdated") val dateLastUpdated: OffsetDateTime? = null,
        @get:JsonProperty(value="domain") val domain: String? = null,
        @get:JsonProperty(value="userAgent") val userAgent: String? = null
): Parcelable
