/*
 * Maps imported Redmine issues to their pages on the source server by adding issues and the key to
 * the integration's url parameter. The comments and history URLs add a tab query parameter, and
 * every URL is null without an import-plugin reference. Only the comments label is overridden
 * here.
 */
package jetbrains.youtrack.imports.plugin

import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.springframework.stereotype.Service

@Service
class RedmineExternalLinksProvider : ImportPluginLinksProvider() {
    override val clientName = "@jetbrains/youtrack-redmine-client/redmine-client"
    override val name = "Redmine"

    override fun getIssueUrl(issue: XdIssue): String? {
        val integration = relevantExternalRef(issue)?.integration ?: return null
        val url = integration.getParameter("url")?.removeSuffix("/")
        // A base of host/ with key 12 gives host/issues/12 once the trailing slash is removed.
        return "$url/issues/${getIssueKey(issue)}"
    }

    override fun getIssueCommentsUrl(issue: XdIssue): String? {
        return getIssueUrl(issue)?.let { "$it?tab=notes" }
    }

    override fun getIssueHistoryUrl(issue: XdIssue): String? {
        return getIssueUrl(issue)?.let { "$it?tab=history" }
    }

    override fun getIssueCommentsKey(issue: XdIssue): String =
        getLocalizer().localizedMsgInServerLocale("RedmineIssueLinksProvider.comments")
}
