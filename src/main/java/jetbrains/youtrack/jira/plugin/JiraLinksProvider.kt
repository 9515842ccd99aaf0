/*
 * Builds links to the Jira pages that an imported issue came from, using the URL of the
 * integration on the issue's external reference and the issue's Jira key. The plain, comments and
 * history links differ only in a query suffix that picks a tab panel.
 */
package jetbrains.youtrack.jira.plugin

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.imports.plugin.ImportPluginLinksProvider

import org.springframework.stereotype.Service

@Service
class JiraLinksProvider : ImportPluginLinksProvider() {
  override val clientName: String = "@jetbrains/youtrack-jira-client/client"
  override val name: String = "JIRA"

  override fun getIssueUrl(issue: XdIssue): String? = getIssueUrl(issue, "")

  override fun getIssueCommentsUrl(issue: XdIssue) = getIssueUrl(issue, "&page=com.atlassian.jira.plugin.system.issuetabpanels:comment-tabpanel")
  override fun getIssueHistoryUrl(issue: XdIssue) = getIssueUrl(issue, "&page=com.atlassian.jira.plugin.system.issuetabpanels:changehistory-tabpanel")

  private fun getIssueUrl(issue: XdIssue, suffix: String) =
      relevantExternalRef(issue)?.integration?.let {
        "${it.getParameter("url")?.removeSuffix("/")}/browse/${getIssueKey(issue)}?disableRedirect$suffix"
      }
}
