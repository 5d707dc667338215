/*
 * Application lifecycle callbacks that attach a FullviewFragment to newly created activities and
 * restore Fullview's previous fragment and manager when an activity goes away. onActivityCreated
 * adds an injector container to the decor view and saves the current fm and fragment as oldFm and
 * oldFragment. It then commits a new fragment into that container through the activity's support
 * fragment manager. Fullview.activities holds local class names and acts as the gate: an activity
 * whose class name is already recorded gets nothing. The remaining lifecycle callbacks do nothing.
 */
package io.fullview.fullview_sdk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

internal class FullviewActivityCallbacks(
    private val fullview: Fullview,
    private val hostType: HostType?
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val rootView = activity.window.decorView.rootView as ViewGroup

        // The check is keyed by class name, so a second live instance of the same activity class
        // gets no fragment until the first is destroyed.
        if (!fullview.activities.contains(activity.localClassName)) {
            try {
                val fragmentInjector = LayoutInflater.from(activity).inflate(
                    R.layout.fragment_injector,
                    rootView,
                    false
                )
                // The container is sized to fill the whole root view whatever params inflation
                // produced.
                fragmentInjector.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                // If a container with the injector id already exists, no second one is added, but
                // the fragment is still replaced into the existing container.
                if (rootView.findViewById<View?>(R.id.fullview_fragment_injector) == null) {
                    rootView.addView(fragmentInjector)
                }
                // fm is null before the first activity
                fullview.oldFm = fullview.fm
                try {
                    // AppCompatActivity is tried first, then FragmentActivity. If both casts fail,
                    // fm keeps the earlier activity's manager; on the very first activity it stays
                    // null and fm!! throws into the outer catch.
                    fullview.fm = (activity as AppCompatActivity).supportFragmentManager
                } catch (e: Exception) {
                    try {
                        fullview.fm = (activity as FragmentActivity).supportFragmentManager
                    } catch (e: Exception) {
                        Log.e(FullviewActivityCallbacks::class.java.simpleName, "Error when getting fragment manager", e)
                    }
                }
                // The previous fragment and its manager are kept, so onActivityDestroyed can hand
                // the calls back to them when this activity goes.
                fullview.oldFragment = fullview.fullviewFragment
                val fragment = FullviewFragment()
                val arguments = Bundle()
                // The host type is stored as a Parcelable under this key, defaulting to NATIVE
                // when none was given.
                arguments.putParcelable("fullview.fragment.host", hostType ?: HostType.NATIVE)
                fragment.arguments = arguments
                fullview.fullviewFragment = fragment
                fullview.fm!!
                    .beginTransaction().replace(
                        R.id.fullview_fragment_injector,
                        fullview.fullviewFragment!!
                    )
                    .commit()
            } catch (e: Exception) {
                Log.e(FullviewActivityCallbacks::class.java.simpleName, "Error when attaching Fullview to activity", e)
            }

            // The name is recorded even when attaching failed, so this activity class is not tried
            // again until it is destroyed.
            fullview.activities.add(activity.localClassName)
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Removing the name lets a recreated activity of this class get a fresh fragment. The destroyed
     * activity's own fragment is detached; commitAllowingStateLoss is used because state may
     * already be saved by now. If it was the one Fullview forwards to, the previous one takes over.
     */
    override fun onActivityDestroyed(activity: Activity) {
        fullview.activities.remove(activity.localClassName)
        // Activities that are not a FragmentActivity yield null here, so only their name is
        // removed.
        val fm = (activity as? FragmentActivity)?.supportFragmentManager
        val fragment = fm?.findFragmentById(R.id.fullview_fragment_injector)
        if (fragment != null) {
            fm.beginTransaction().detach(fragment).commitAllowingStateLoss()
            // The identity check means a destroyed activity whose fragment is no longer current
            // leaves Fullview untouched. Only one previous fragment and manager pair is kept.
            if (fragment === fullview.fullviewFragment) {
                fullview.fullviewFragment = fullview.oldFragment
                fullview.fm = fullview.oldFm
            }
        }
    }
}
