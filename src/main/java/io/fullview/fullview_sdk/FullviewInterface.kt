package io.fullview.fullview_sdk

import android.app.Activity
import android.app.Application
import kotlinx.coroutines.flow.SharedFlow

/**
 * Public entry points of the SDK, implemented by Fullview and reached through
 * Fullview.getInstance(). A null additionalConfig in register is treated as an empty map.
 */
interface FullviewInterface {
    /**
     * Call this method to setup Fullview SDK for an Application / Activity
     *
     * Automatically detects and creates host view in an activity;
     *
     * @param application context to bind ActivityLifecycleCallbacks and prepare activity hosts where fragment will be ran
     */
    fun attach(application: Application, hostType: HostType?)


    /**
     * Call this method to setup Fullview SDK for an Application / Activity
     *
     * Automatically detects and creates host view in an activity;
     *
     * @param activity where to attach Fullview SDK
     */
    fun attach(activity: Activity, hostType: HostType?)

    /**
     * Fullview registration interface
     **/
    fun register(
        organisationId: String,
        userId: String,
        deviceId: String,
        name: String,
        email: String,
        region: Region,
        additionalConfig: Map<String, String>?
    )

    /**
     * Logout has no effect unless register was called before
     **/
    fun logout()


    /**
     * Starts new co-browse request
     **/
    fun requestCoBrowse()

    /**
     * Cancels an ongoing co-browse request
     */
    fun cancelCoBrowseRequest()


    /**
     * Flow of updating session state of the Fullview UI
     */
    val sessionState: SharedFlow<FullviewSessionState>


    /**
     * Flow of updating position of the user in the waiting queue for co-browse
     */
    val positionInCoBrowseQueue: SharedFlow<Int>

    /**
     * Shared key strings. Changing a value breaks reading anything stored under the old key.
     */
    companion object {
        const val LAYOUT = "fullview-layout"
        const val INVITATION = "fullview-invitation-code"
        const val HOST_TYPE = "fullview-host-type"
    }

}
