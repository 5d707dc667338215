package io.fullview.fullview_sdk

/**
 * Calls that Fullview forwards to its current FullviewFragment. config is never null here, because
 * Fullview passes an empty map in its place.
 */
interface FullviewFragmentCoreInterface {
    /**
     * Calls logout on fragment itself
     */
    fun logout()

    /**
     * Calls requestCobrowse on FullviewFragment object
     */
    fun requestCoBrowse()


    /**
     * Calls cancelCobrowse on FullviewFragment object
     */
    fun cancelCoBrowseRequest()

    /**
     * Register interface for FullviewFragment
     */
    fun register(organisationId: String, userId: String, deviceId: String, name: String, email: String, region: Region, config: Map<String, String>)
}
