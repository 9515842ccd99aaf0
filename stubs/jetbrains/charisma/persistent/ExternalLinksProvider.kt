// Stand-in for the tracker's interface of a provider of links back to where issues and articles came from.
package jetbrains.charisma.persistent

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue

interface ExternalLinksProvider {
    val name: String

    fun acceptIssue(issue: XdIssue): Boolean
    fun acceptArticle(article: XdArticle): Boolean
    fun getIssueKey(issue: XdIssue): String?
    fun getArticleKey(article: XdArticle): String?
    fun getIssueUrl(issue: XdIssue): String? = null
    fun getIssueCommentsUrl(issue: XdIssue): String? = null
    fun getIssueHistoryUrl(issue: XdIssue): String? = null
    fun getArticleUrl(article: XdArticle): String? = null
    fun getIssueCommentsKey(issue: XdIssue): String
    fun getIssueHistoryKey(issue: XdIssue): String
}
