/*
 * Describes a mirror position as optional vertical and horizontal strings, each null when it is
 * not given.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class OrganisationCoBrowseConfigCoBrowseMirrorPosition(
    @get:JsonProperty("vertical")
    val vertical: String? = null,
    @get:JsonProperty("horizontal")
    val horizontal: String? = null,
): Parcelable
