/*
 * Links issues and articles brought in by the import plugin back to their source tracker. Every
 * lookup goes through relevantExternalRef, which picks the first external reference whose
 * integration belongs to the import plugin. Accepting a document also requires that integration's
 * clientScriptFullName parameter to equal the subclass's clientName. The key methods return the
 * reference's visibleId without that check.
 */
package jetbrains.youtrack.imports.plugin

import jetbrains.charisma.persistent.ExternalLinksProvider
import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.imports.persistence.getExternalReferences
import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence

abstract class ImportPluginLinksProvider : ExternalLinksProvider {
    /**
     * Compared with the integration's clientScriptFullName parameter, so each subclass accepts
     * only documents imported by its own client script.
     */
    abstract val clientName: String

    /**
     * When there is no import-plugin reference, the elvis operator turns the null into false.
     */
    override fun acceptIssue(issue: XdIssue) =
        relevantExternalRef(issue)?.clientScriptMatches() ?: false

    override fun acceptArticle(article: XdArticle) =
        relevantExternalRef(article)?.clientScriptMatches() ?: false


    private fun XdExternalProjectDocumentReference.clientScriptMatches() =
        integration.getParameter("clientScriptFullName") == clientName

    override fun getIssueKey(issue: XdIssue) =
        relevantExternalRef(issue)?.visibleId

    override fun getArticleKey(article: XdArticle) =
        relevantExternalRef(article)?.visibleId

    // Only references created by the import plugin are taken into account
    fun relevantExternalRef(xdEntity: XdEntity): XdExternalProjectDocumentReference? {
        // Only issues and articles can carry these references; any other entity throws.
        val references = when (xdEntity) {
            is XdIssue -> getExternalReferences(xdEntity)
            is XdArticle -> getExternalReferences(xdEntity)
            else -> throw IllegalArgumentException("Unknown descendant of XdProjectDocumentExpect: ${xdEntity.xdId} of type ${xdEntity.entity.type}")
        }

        return references.asSequence()
            .firstOrNull { it.integration.pluginName == "@jetbrains/youtrack-import-plugin" }
    }

    override fun getIssueCommentsKey(issue: XdIssue): String =
        getLocalizer().localizedMsgInServerLocale("JiraIssueLinksProvider.comments")

    override fun getIssueHistoryKey(issue: XdIssue): String =
        getLocalizer().localizedMsgInServerLocale("JiraIssueLinksProvider.history")
}
