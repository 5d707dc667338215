package io.fullview.example

import android.app.Application
import io.fullview.fullview_sdk.Fullview
import io.fullview.fullview_sdk.HostType

/** The example host app: it attaches the library once, for every screen it opens. */
class ExampleApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Fullview.getInstance().attach(this, HostType.NATIVE)
    }
}
