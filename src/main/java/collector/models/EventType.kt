/*
 * Lists every kind of recorded event, each using one string as its constructor value, its JSON
 * name and its toString result. Jackson maps entries by the JsonProperty names, and the
 * companion's encode and decode convert to and from plain values.
 */
package collector.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class EventType(val value: String) : Parcelable {
    @JsonProperty("RRWebFullSnapshot")
    RRWebFullSnapshot("RRWebFullSnapshot"),

    @JsonProperty("RRWebMeta")
    RRWebMeta("RRWebMeta"),

    @JsonProperty("RRWebUserInteraction")
    RRWebUserInteraction("RRWebUserInteraction"),

    @JsonProperty("RRWebOther")
    RRWebOther("RRWebOther"),

    @JsonProperty("RRWebAgentInteraction")
    RRWebAgentInteraction("RRWebAgentInteraction"),

    @JsonProperty("ConsoleLog")
    ConsoleLog("ConsoleLog"),

    @JsonProperty("ConsoleError")
    ConsoleError("ConsoleError"),

    @JsonProperty("ConsoleWarn")
    ConsoleWarn("ConsoleWarn"),

    @JsonProperty("DomMouseClick")
    DomMouseClick("DomMouseClick"),

    @JsonProperty("DomRageClick")
    DomRageClick("DomRageClick"),

    @JsonProperty("Network")
    Network("Network"),

    @JsonProperty("Navigation")
    Navigation("Navigation"),

    @JsonProperty("TabSwitch")
    TabSwitch("TabSwitch"),

    @JsonProperty("TabOpen")
    TabOpen("TabOpen"),

    @JsonProperty("TabClose")
    TabClose("TabClose"),

    @JsonProperty("AgentDomMouseClick")
    AgentDomMouseClick("AgentDomMouseClick"),

    @JsonProperty("AgentDomRageClick")
    AgentDomRageClick("AgentDomRageClick"),

    @JsonProperty("HiddenEvents")
    HiddenEvents("HiddenEvents"),

    @JsonProperty("HiddenConsoleLog")
    HiddenConsoleLog("HiddenConsoleLog"),

    @JsonProperty("HiddenConsoleError")
    HiddenConsoleError("HiddenConsoleError"),

    @JsonProperty("HiddenConsoleWarn")
    HiddenConsoleWarn("HiddenConsoleWarn"),

    @JsonProperty("HiddenNetwork")
    HiddenNetwork("HiddenNetwork"),

    @JsonProperty("BugRecordingStarted")
    BugRecordingStarted("BugRecordingStarted"),

    @JsonProperty("BugRecordingEnded")
    BugRecordingEnded("BugRecordingEnded"),

    @JsonProperty("DeviceInfo")
    DeviceInfo("DeviceInfo"),

    @JsonProperty("CoBrowseCameraOn")
    CoBrowseCameraOn("CoBrowseCameraOn");

    companion object {
        /**
         * Returns the entry's value string for an EventType and null for anything else, null
         * included.
         */
        fun encode(data: Any?): String? {
            return if (data is EventType) data.toString() else null
        }

        fun decode(data: Any?): EventType? {
            // Lowercasing both sides makes the match case-insensitive, so "network" and "NETWORK"
            // both give Network; a null input leaves dataString null, so nothing matches.
            val dataString = data?.toString()?.lowercase()
            return EventType.entries.firstOrNull {
                // The identity check returns an EventType passed in as itself; any other object is
                // matched by its toString, and no match gives null.
                data === it || (dataString == it.toString().lowercase())
            }
        }
    }

    /**
     * Returning value rather than the constant name ties encode and decode to the constructor
     * strings.
     */
    override fun toString(): String {
        return value
    }
}
