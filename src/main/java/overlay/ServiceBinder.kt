package overlay

import android.os.Binder
import io.fullview.fullview_sdk.services.BackgroundCallService

/**
 * Hands the bound BackgroundCallService to whoever binds it in the same process.
 */
class ServiceBinder(val service: BackgroundCallService) : Binder()
