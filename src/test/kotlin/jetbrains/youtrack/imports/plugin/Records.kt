package jetbrains.youtrack.imports.plugin

import jetbrains.charisma.persistent.ExternalLinksProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.project.XdProject
import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import jetbrains.youtrack.persistent.XdExternalProjectReference
import jetbrains.youtrack.persistent.XdIntegration
import kotlinx.dnq.XdEntity
import org.springframework.context.annotation.AnnotationConfigApplicationContext

// The plug-in as the tracker loads it, and records made in the stand-in store for each test.
val context by lazy { AnnotationConfigApplicationContext("jetbrains.youtrack.imports.plugin", "jetbrains.youtrack.jira.plugin") }
val providers get() = context.getBeansOfType(ExternalLinksProvider::class.java).values

fun integration(client: String, vararg parameters: Pair<String, String>, plugin: String = "@jetbrains/youtrack-import-plugin") =
    XdIntegration.new { pluginName = plugin; this.parameters += parameters; this.parameters["clientScriptFullName"] = client }

fun reference(document: XdEntity, integration: XdIntegration, key: String) =
    XdExternalProjectDocumentReference.new { this.document = document; this.integration = integration; visibleId = key }

/** A project referenced as [projectId] by [integration], or by another integration only when it is null. */
fun project(integration: XdIntegration, projectId: String?, type: String? = null) = XdProject.new { type?.let { customFields += "Type" } }.also {
    XdExternalProjectReference.new { project = it; this.integration = if (projectId == null) integration("other") else integration; id = projectId ?: "P" }
}

fun importedIssue(client: String, key: String, vararg parameters: Pair<String, String>, projectId: String? = "P", type: String? = null): XdIssue {
    val integration = integration(client, *parameters)
    return XdIssue.new { project = project(integration, projectId, type); type?.let { customFields["Type"] = listOf(it) } }
        .also { reference(it, integration, key) }
}

/** What the tracker takes from the one provider that accepts the issue. */
fun links(issue: XdIssue) = providers.single { it.acceptIssue(issue) }.run {
    listOf(name, getIssueKey(issue), getIssueUrl(issue), getIssueCommentsKey(issue), getIssueCommentsUrl(issue), getIssueHistoryKey(issue), getIssueHistoryUrl(issue))
}
