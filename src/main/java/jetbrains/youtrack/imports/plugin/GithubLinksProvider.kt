/*
 * Builds links back to the GitHub issue an issue was imported from, as base url, project path and
 * issue key. The comments and history links return the issue link unchanged, so all three are null
 * in the same cases.
 */
package jetbrains.youtrack.imports.plugin

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.imports.misc.readJsonArray
import jetbrains.youtrack.imports.persistence.getExternalReferences
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Service

@Service
class GithubLinksProvider : ImportPluginLinksProvider() {
    override val clientName = "@jetbrains/youtrack-github-issues-client/github-issues-client"
    override val name = "GitHub"

    override fun getIssueUrl(issue: XdIssue): String? {
        val integration = relevantExternalRef(issue)?.integration ?: return null

        // No link is produced unless the issue's project has an external reference for the same
        // integration.
        val projectExternalReference = issue.project.getExternalReferences().toList().firstOrNull { it.integration == integration } ?: return null

        val url: String? = integration.getParameter("url")?.removeSuffix("/")
        // Only the first entry of the urlProjects JSON array is read. When it has a
        // presentationId, that value replaces the project's external reference id as the path
        // segment.
        val urlProjects = integration.getParameter("urlProjects")?.readJsonArray()?.firstOrNull() as Map<String, Any>?

        val projectUrl = (urlProjects?.get("presentationId") as String?) ?: projectExternalReference.id
        return "$url/$projectUrl/issues/${getIssueKey(issue)}"
    }

    override fun getIssueCommentsUrl(issue: XdIssue): String? {
        return getIssueUrl(issue)
    }

    override fun getIssueHistoryUrl(issue: XdIssue): String? {
        return getIssueUrl(issue)
    }
}
