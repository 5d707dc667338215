/*
 * Wraps one tab URL, which Jackson serializes under the key "tabUrl"; it is also parcelable
 * between components.
 */
package access.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SupportRequest(
  @get:JsonProperty("tabUrl")
  val tabUrl: String,
) : Parcelable
