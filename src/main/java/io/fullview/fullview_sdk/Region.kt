package io.fullview.fullview_sdk

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * The backend region a customer registers in.
 */
@Parcelize
@Keep
enum class Region : Parcelable {
    EU,
    US;

    /**
     * Base URL of this region's backend, such as "https://host:port". A setting of the host app:
     * it starts empty, so nothing is reached until the host sets it.
     */
    @IgnoredOnParcel
    var baseUrl: String = ""
}
