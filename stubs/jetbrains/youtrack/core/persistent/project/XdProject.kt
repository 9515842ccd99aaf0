// Stand-in for the tracker's project record.
package jetbrains.youtrack.core.persistent.project

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class XdProject : XdEntity() {
    companion object : XdEntityType<XdProject>(::XdProject)

    /** Names of the custom fields attached to the project. */
    val customFields = mutableSetOf<String>()
}
