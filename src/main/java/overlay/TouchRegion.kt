package overlay

import collector.models.CoBrowseHighlightEvent

/**
 * A point the agent highlights, as the hub sends it.
 */
typealias TouchRegion = CoBrowseHighlightEvent
