/*
 * Builds links back to the Bugzilla bug an issue was imported from. The issue and history pages
 * share one base made from the integration's url parameter and a page path, the comments link
 * reuses the issue link, and all three return null when the issue has no relevant external
 * reference.
 */
package jetbrains.youtrack.imports.plugin

import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.springframework.stereotype.Service

@Service
class BugzillaLinksProvider : ImportPluginLinksProvider() {
    override val clientName = "@jetbrains/youtrack-bugzilla-client/bugzilla-issues-client"
    override val name = "Bugzilla"

    override fun getIssueUrl(issue: XdIssue): String? = getBugzillaUrl(issue, "/show_bug.cgi")?.let { "$it?id=${getIssueKey(issue)}" }
    override fun getIssueCommentsUrl(issue: XdIssue): String? = getIssueUrl(issue)?.let { "$it#c1" }
    override fun getIssueHistoryUrl(issue: XdIssue): String? = getBugzillaUrl(issue, "/show_activity.cgi")?.let { "$it?id=${getIssueKey(issue)}" }

    private fun getBugzillaUrl(issue: XdIssue, path: String): String? {
        val integration = relevantExternalRef(issue)?.integration ?: return null

        // The trailing slash is dropped so that a base such as "host/" joins the path as
        // "host/show_bug.cgi" without a double slash.
        val url: String? = integration.getParameter("url")?.removeSuffix("/")
        return "$url$path"
    }
}
