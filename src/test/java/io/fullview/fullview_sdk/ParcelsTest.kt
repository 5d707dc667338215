/*
 * Checks, under Robolectric so that android.os.Parcel behaves as on a device, that SDK parcelable
 * types read back equal to what was written, and pins the byte layout that HubLayoutCreator reads
 * and ParcelUtils.writeIntAndBoolean writes. Every case writes through the parcel helper, which
 * rewinds the parcel before it is read.
 */
package io.fullview.fullview_sdk

import access.models.CoBrowseMirrorModel
import access.models.CustomerCoBrowseModel
import access.models.CustomerTabStateSourceEvent
import android.os.Bundle
import android.os.Parcel
import app.ParcelUtils
import app.streams.HubLayoutCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.OffsetDateTime

@RunWith(RobolectricTestRunner::class)
class ParcelsTest {
    /**
     * Rewinding to position 0 is what lets each read start at the first written value; without it,
     * the reads would begin after the data.
     */
    private fun parcel(write: (Parcel) -> Unit): Parcel = Parcel.obtain().also { write(it); it.setDataPosition(0) }

    @Test
    fun modelsAndHostTypeSurviveAParcel() {
        val model = CustomerCoBrowseModel(
            CustomerTabStateSourceEvent.CoBrowseInvitationAccepted,
            mirror = CoBrowseMirrorModel("c", "Grace", "a", "http://127.0.0.1/calls/c", OffsetDateTime.parse("2026-12-16T10:00:00Z")),
            ongoingCoBrowseId = "c",
        )
        // The model's own class loader is passed so that readParcelable can resolve the
        // CustomerCoBrowseModel class it finds in the parcel.
        val read = parcel { it.writeParcelable(model, 0) }.readParcelable<CustomerCoBrowseModel>(model.javaClass.classLoader)
        assertEquals(model, read)

        // HostType is wrapped in a Bundle here, so this also checks that it survives writeBundle
        // and readBundle, not just a direct writeParcelable.
        val arguments = Bundle().apply { putParcelable("fullview.fragment.host", HostType.FLUTTER) }
        val copy = parcel { it.writeBundle(arguments) }.readBundle(HostType::class.java.classLoader)!!
        assertEquals(HostType.FLUTTER, copy.getParcelable<HostType>("fullview.fragment.host"))
    }

    @Test
    fun hubLayoutCreatorReadsNamesAndParcelUtilsWritesIdThenFlag() {
        val creator = HubLayoutCreator()
        assertEquals(HubLayout.FULLSCREEN, creator.createFromParcel(parcel { it.writeString("FULLSCREEN") }))
        // Names must match exactly. The lowercase form of a valid name throws
        // IllegalArgumentException instead of being accepted.
        assertThrows(IllegalArgumentException::class.java) { creator.createFromParcel(parcel { it.writeString("fullscreen") }) }
        // A null name throws NullPointerException rather than falling back to some default layout.
        assertThrows(NullPointerException::class.java) { creator.createFromParcel(parcel { it.writeString(null) }) }
        assertEquals(listOf(null, null), creator.newArray(2).toList())

        val flags = parcel { ParcelUtils.writeIntAndBoolean(it, 7, true); ParcelUtils.writeIntAndBoolean(it, 8, false) }
        // Each call writes the id and then the flag as an int, 1 for true and 0 for false. So (7,
        // true) followed by (8, false) reads back as 7, 1, 8, 0.
        assertEquals(listOf(7, 1, 8, 0), List(4) { flags.readInt() })
        val partial = Parcel.obtain()
        assertThrows(NullPointerException::class.java) { ParcelUtils.writeIntAndBoolean(partial, 9, null) }
        // The null flag fails only after the id has been written. The parcel keeps 4 bytes, one
        // int, so a failed call leaves a partial record behind.
        assertEquals(4, partial.dataSize())
    }
}
