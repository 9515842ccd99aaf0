/*
 * Builds the link to the Confluence page an article was imported from, joining the integration's
 * base url, the article project's external id and the article's key as the page id.
 */
package jetbrains.youtrack.imports.plugin

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.imports.persistence.getExternalReferences
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

@Service
class ConfluenceLinksProvider : ImportPluginLinksProvider() {
    override val clientName = "@jetbrains/youtrack-confluence-client/confluence-client"
    override val name = "Confluence"

    override fun getArticleUrl(article: XdArticle): String? {
        val integration = relevantExternalRef(article)?.integration ?: return null

        val url: String? = integration.getParameter("url")?.removeSuffix("/")

        // The spaces segment comes from the project's reference for the same integration as the
        // article's; if there is no such reference, no link is produced.
        val projectRef = article.project.getExternalReferences()
            .asSequence()
            .firstOrNull { it.integration == integration }
            ?: return null

        return "$url/spaces/${projectRef.id}/pages/${getArticleKey(article)}"
    }
}
