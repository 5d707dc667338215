package io.fullview.fullview_sdk

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The kind of host app. A Flutter host draws into a SurfaceView and gets no lifecycle callbacks.
 */
@Parcelize
@Keep
enum class HostType : Parcelable {
    NATIVE,
    FLUTTER;
}
