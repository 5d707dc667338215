/*
 * Groups the screen recording settings: one nullable inlineStylesheet flag and four nested setting
 * objects, each bound by Jackson to its own JSON key and parcelled together with this outer
 * object.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so an instance can be built with any subset of settings, and null
 * marks a setting that was not given.
 */
@Parcelize
@Keep
data class OrganisationScreenRecordingConfig(
    @get:JsonProperty("inlineStylesheet")
    val inlineStylesheet: Boolean? = null,
    @get:JsonProperty("contentMasking")
    val contentMasking: OrganisationScreenRecordingConfigContentMaskingConfig? = null,
    @get:JsonProperty("additionalFullSnapshots")
    val additionalFullSnapshots: OrganisationScreenRecordingConfigAdditionalFullSnapshotsConfig? = null,
    @get:JsonProperty("canvas")
    val canvas: OrganisationScreenRecordingConfigCanvasConfig? = null,
    @get:JsonProperty("largeMutations")
    val largeMutations: OrganisationScreenRecordingConfigLargeMutationsConfig? = null,
) : Parcelable
