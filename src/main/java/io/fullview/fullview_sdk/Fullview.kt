package io.fullview.fullview_sdk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.flow.SharedFlow
import remote.SessionRepository

/**
 * Process-wide singleton that holds the current fragment manager and FullviewFragment. Every call
 * is forwarded to the most recently created fragment.
 */
class Fullview: FullviewInterface {

    @Keep
    companion object {
        private var sharedInstance : Fullview? = null

        /**
         * Gets instance of an singleton Fullview class
         */
        @JvmStatic
        fun getInstance(): Fullview {
            // Created on the first call, then reused for the rest of the process.
            if (sharedInstance == null) {
                sharedInstance = Fullview()
            }
            return sharedInstance!!
        }
    }

    private val sessionRepository: SessionRepository = KoinApp.sessionRepository

    private var registered = false

    internal var fm: FragmentManager? = null
    internal var oldFm: FragmentManager? = null
    internal var fullviewFragment: FullviewFragment? = null
    internal  var oldFragment: FullviewFragment? = null
    private var callbacks: FullviewActivityCallbacks? = null

    /**
     * Holds the class names of handled activities. A second instance of the same activity class is
     * not injected again.
     */
    val activities = mutableListOf<String>()

    // ===============================================
    // Interface Logic
    // ===============================================

    /**
     * Call this method to setup Fullview SDK for an Application / Activity
     *
     * Automatically detects and creates host view in an activity;
     *
     * @param application context to bind ActivityLifecycleCallbacks and prepare activity hosts where fragment will be ran
     */
    override fun attach(application: Application, hostType: HostType?) {
        // The callbacks registered before are replaced, so each activity event is handled once.
        callbacks?.let { application.unregisterActivityLifecycleCallbacks(it) }
        callbacks = FullviewActivityCallbacks(this, hostType)
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    /**
     * Call this method to setup Fullview SDK for an Application / Activity
     *
     * Automatically detects and creates host view in an activity;
     *
     * @param activity where to attach Fullview SDK
     */
    override fun attach(activity: Activity, hostType: HostType?) {
        // Guard clause to not attach already hooked activities

        if (activity.window.decorView.rootView.findViewById<View>(R.id.fullview_fragment_injector) != null)
            return

        if (!activities.contains(activity.localClassName)) {


            try {

                // attachToRoot is false, so the view is added by hand below after its layout
                // params are set to fill the window.
                val rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_injector, activity.window.decorView.rootView as ViewGroup, false)
                rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                activity.window.decorView.rootView.let {
                    (it as ViewGroup).addView(rootView)
                }

                oldFm = fm

                // Tries AppCompatActivity first, then FragmentActivity. If both casts fail, fm
                // keeps its earlier value, or stays null and the !! below throws into the outer
                // catch.
                try { fm = (activity as AppCompatActivity).supportFragmentManager } catch(ex : Exception) {
                    try { fm = (activity as FragmentActivity).supportFragmentManager } catch(ex : Exception) {
                        Log.e("Fullview", "Error when getting fragment manager", ex)
                    }
                }

                oldFragment = fullviewFragment
                fullviewFragment = FullviewFragment().apply {
                    arguments = Bundle().apply {
                        // A null hostType defaults to NATIVE.
                        val type = hostType ?: HostType.NATIVE
                        putParcelable("fullview.fragment.host", type);
                    }
                }
                fm!!.beginTransaction().replace(R.id.fullview_fragment_injector, fullviewFragment!!).commit()
            }
            catch (ex: Exception) {
                Log.e("Fullview", "Error when attaching Fullview to activity", ex)
            }

            // The class is recorded even when injection threw, so it is not retried.
            activities.add(activity.localClassName)
        }
        // Flutter hosts skip the application-level lifecycle callbacks. Other types register them
        // on every call that reaches here, in place of those registered before.
        if (hostType != HostType.FLUTTER)
            attach(activity.application, hostType)
    }


    /**
     * Fullview registration interface, forwards the user's details to the Fullview fragment
     **/
    override fun register(
        organisationId: String,
        userId: String,
        deviceId: String,
        name: String,
        email: String,
        region: Region,
        additionalConfig: Map<String, String>?
    ) {
        // registered becomes true even with no fragment, so later calls are ignored until logout.
        if (!registered && fullviewFragment != null) {
            fullviewFragment!!.register(organisationId, userId, deviceId, name, email, region, additionalConfig ?: mapOf())
        }
        registered = true
    }

    /**
     * Logout has no effect unless register was called before
     **/
    override fun logout() {
        // The flag is cleared in every case, so the next register call is forwarded again.
        if (registered && fullviewFragment != null) {
            fullviewFragment!!.logout()
        }
        registered = false
    }

    /**
     * Starts new co-browse request
     **/
    override fun requestCoBrowse() {
        // Does nothing until attach has created a fragment.
        fullviewFragment?.requestCoBrowse()
    }

    /**
     * Cancels an ongoing co-browse request
     */
    override fun cancelCoBrowseRequest() {
        fullviewFragment?.cancelCoBrowseRequest()
    }

    /**
     * Flow of updating session state of the Fullview UI
     */
    override val sessionState: SharedFlow<FullviewSessionState>
        get() = sessionRepository.state

    /**
     * Flow of updating position of the user in the waiting queue for co-browse
     */
    override val positionInCoBrowseQueue: SharedFlow<Int>
        get() = sessionRepository.waitingListPosition


}
