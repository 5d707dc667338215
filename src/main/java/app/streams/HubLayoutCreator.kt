/*
 * Rebuilds a HubLayout from a parcel, using the constant name stored there as a string.
 */
package app.streams

import android.os.Parcel
import android.os.Parcelable

import io.fullview.fullview_sdk.HubLayout

class HubLayoutCreator : Parcelable.Creator<HubLayout> {

  /**
   * A null string or an unknown name throws rather than falling back to a default.
   */
  override fun createFromParcel(parcel: Parcel) = HubLayout.valueOf(parcel.readString()!!)

  override fun newArray(size: Int): Array<HubLayout?> = Array(size) { null }

}
