/*
 * Lists the source events a customer tab state can report, from tab lifecycle and connections to
 * co-browse, support queue, session and meeting events. Each constant's value is its wire text,
 * which JSON and toString use, and the companion converts to and from that text
 * case-insensitively.
 */
package access.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class CustomerTabStateSourceEvent(val value: String): Parcelable {
    /**
     * Each JsonProperty name equals the constant's value, so JSON, toString and encode all yield
     * the same text; keep them in step when adding a constant.
     */
    @JsonProperty(value="TabSwitch") TabSwitch("TabSwitch"),
    @JsonProperty(value="TabOpen") TabOpen("TabOpen"),
    @JsonProperty(value="TabReconnect") TabReconnect("TabReconnect"),
    @JsonProperty(value="TabRefresh") TabRefresh("TabRefresh"),
    @JsonProperty(value="TabDisconnect") TabDisconnect("TabDisconnect"),
    @JsonProperty(value="TabBecameActive") TabBecameActive("TabBecameActive"),
    @JsonProperty(value="TabBecameInactive") TabBecameInactive("TabBecameInactive"),
    @JsonProperty(value="TabPageChanged") TabPageChanged("TabPageChanged"),
    @JsonProperty(value="AgentConnected") AgentConnected("AgentConnected"),
    @JsonProperty(value="AgentDisconnected") AgentDisconnected("AgentDisconnected"),
    @JsonProperty(value="CustomerConnected") CustomerConnected("CustomerConnected"),
    @JsonProperty(value="CustomerDisconnected") CustomerDisconnected("CustomerDisconnected"),
    @JsonProperty(value="ParticipantUpdated") ParticipantUpdated("ParticipantUpdated"),
    @JsonProperty(value="CoBrowseInvitation") CoBrowseInvitation("CoBrowseInvitation"),
    @JsonProperty(value="CoBrowseInvitationDeclined") CoBrowseInvitationDeclined("CoBrowseInvitationDeclined"),
    @JsonProperty(value="CoBrowseInvitationAccepted") CoBrowseInvitationAccepted("CoBrowseInvitationAccepted"),
    @JsonProperty(value="CoBrowseEnded") CoBrowseEnded("CoBrowseEnded"),
    @JsonProperty(value="SupportRequestPositionUpdated") SupportRequestPositionUpdated("SupportRequestPositionUpdated"),
    @JsonProperty(value="SessionStopped") SessionStopped("SessionStopped"),
    @JsonProperty(value="MeetingInvitationReceived") MeetingInvitationReceived("MeetingInvitationReceived"),
    @JsonProperty(value="MeetingInvitationDeclined") MeetingInvitationDeclined("MeetingInvitationDeclined"),
    @JsonProperty(value="MeetingInvitationAccepted") MeetingInvitationAccepted("MeetingInvitationAccepted"),
    @JsonProperty(value="MeetingLeft") MeetingLeft("MeetingLeft"),
    @JsonProperty(value="MeetingUpdated") MeetingUpdated("MeetingUpdated");

    /**
     * Returning value rather than the name lets encode and decode work on the wire text.
     */
    override fun toString(): String = value

    companion object {
        fun encode(data: Any?): String? {
            // Any other type, including a plain string, gives null rather than being passed
            // through.
            return if (data is CustomerTabStateSourceEvent) data.toString() else null
        }

        fun decode(data: Any?): CustomerTabStateSourceEvent? {
            // Null input yields null; otherwise both sides are lowercased, so "tabopen" or
            // "TABOPEN" maps to TabOpen.
            return data?.toString()?.lowercase()?.let {
                // An unmatched string returns null; no two values differ only by case, so at most
                // one constant matches.
                values().find { v -> data === v || it == v.toString().lowercase() }
            }
        }
    }
}
