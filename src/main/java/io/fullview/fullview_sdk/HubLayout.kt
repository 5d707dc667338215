/*
 * Parcelable enum of hub layouts, so a value can travel in a Bundle.
 */
package io.fullview.fullview_sdk

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
enum class HubLayout : Parcelable {
    LOCKED_FULLSCREEN,
    FULLSCREEN,
    DEFAULT;
}
