// Stand-in for the tracker's issue record.
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.project.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class XdIssue : XdEntity() {
    companion object : XdEntityType<XdIssue>(::XdIssue)

    lateinit var project: XdProject

    /** Values of the issue's custom fields, by field name. */
    val customFields = mutableMapOf<String, List<String>>()
}
