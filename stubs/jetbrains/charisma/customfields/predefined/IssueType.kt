// Stand-in for the tracker's predefined Type custom field.
package jetbrains.charisma.customfields.predefined

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.project.XdProject

class PredefinedField(val name: String) {
    /** The field as attached to the project, or null when the project has no such field. */
    fun getProjectField(project: XdProject): ProjectField? = if (name in project.customFields) ProjectField(name) else null
}

class ProjectField(val name: String) {
    fun getValuesString(issue: XdIssue): List<String> = issue.customFields[name].orEmpty()
}

val issueType = PredefinedField("Type")
