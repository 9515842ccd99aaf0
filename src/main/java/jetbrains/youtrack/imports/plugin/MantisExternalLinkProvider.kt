/*
 * Maps imported Mantis issues to their pages on the source server. The comments and history URLs
 * add a fragment to getIssueUrl's result. All three return null when the issue has no
 * import-plugin reference.
 */
package jetbrains.youtrack.imports.plugin

import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.springframework.stereotype.Service

@Service
class MantisExternalLinkProvider : ImportPluginLinksProvider() {
    override val clientName = "@jetbrains/youtrack-mantis-issues-client/mantis-issues-client"
    override val name = "Mantis"

    override fun getIssueUrl(issue: XdIssue): String? {
        val integration = relevantExternalRef(issue)?.integration ?: return null
        // Trimming the slash avoids a double slash: a base of host/ with key 7 gives
        // host/view.php?id=7.
        val url = integration.getParameter("url")?.removeSuffix("/")
        return "$url/view.php?id=${getIssueKey(issue)}"
    }

    override fun getIssueCommentsUrl(issue: XdIssue): String? {
        return getIssueUrl(issue)?.let { "$it#bugnotes" }
    }

    override fun getIssueHistoryUrl(issue: XdIssue): String? {
        return getIssueUrl(issue)?.let { "$it#history" }
    }
}
