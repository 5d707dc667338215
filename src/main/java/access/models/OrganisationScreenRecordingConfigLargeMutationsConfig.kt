/*
 * Carries two required integer settings, limit and fullSnapshotDebounce, bound by Jackson through
 * getter-annotated JSON names and passed between Android components as a Parcelable.
 */
package access.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class OrganisationScreenRecordingConfigLargeMutationsConfig(
    @get:JsonProperty("limit")
    val limit : Int,
    @get:JsonProperty("fullSnapshotDebounce")
    val fullSnapshotDebounce : Int
): Parcelable
