/*
 * Logs start-up failures at error level with their stack trace, tagged with the SDK's runtime
 * class name.
 */
package app.streams

import android.util.Log

import io.fullview.fullview_sdk.ScreenConfig
import io.reactivex.rxjava3.functions.Consumer

class StartErrorConsumer(private val sdk: ScreenConfig) : Consumer<Throwable> {

  override fun accept(t: Throwable) {
    Log.e(sdk.javaClass.simpleName, "Error when starting", t)
  }

}
