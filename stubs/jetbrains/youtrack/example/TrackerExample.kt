// Stand-in for the tracker: creates the records that a JSON file describes in the stand-in store, loads the
// plug-in by Spring component scanning, as the tracker does, and prints what its providers and factories give.
package jetbrains.youtrack.example

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import jetbrains.charisma.persistent.ExternalLinksProvider
import jetbrains.youtrack.api.ring.HubExportUserDataFactory
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.project.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.persistence.XdJiraImportedUserData
import jetbrains.youtrack.imports.persistence.currentIntegration
import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import jetbrains.youtrack.persistent.XdExternalProjectReference
import jetbrains.youtrack.persistent.XdIntegration
import kotlinx.dnq.XdEntity
import org.springframework.context.annotation.AnnotationConfigApplicationContext
import java.io.File

private fun JsonNode?.entries() = this?.properties()?.map { it.key to it.value }.orEmpty()

fun main(args: Array<String>) {
    val mapper = ObjectMapper()
    val data = mapper.readTree(File(args[0]))

    val integrations = data["integrations"].entries().associate { (name, node) ->
        name to XdIntegration.new {
            pluginName = node["pluginName"].asText()
            // JSON values of parameters are stored as the JSON text the import saves
            node["parameters"].entries().forEach { (key, value) -> parameters[key] = if (value.isTextual) value.asText() else value.toString() }
        }
    }
    currentIntegration = integrations.getValue(data["currentIntegration"].asText())

    fun referencesOf(document: XdEntity, node: JsonNode) = node["references"].entries().forEach { (integration, id) ->
        XdExternalProjectDocumentReference.new { this.document = document; this.integration = integrations.getValue(integration); visibleId = id.asText() }
    }

    val projects = data["projects"].entries().associate { (name, node) ->
        val project = XdProject.new { if (node["typeField"]?.asBoolean() == true) customFields += "Type" }
        node["references"].entries().forEach { (integration, id) ->
            XdExternalProjectReference.new { this.project = project; this.integration = integrations.getValue(integration); this.id = id.asText() }
        }
        name to project
    }
    val issues = data["issues"].entries().map { (name, node) ->
        name to XdIssue.new {
            project = projects.getValue(node["project"].asText())
            node["type"]?.let { type -> customFields["Type"] = type.map { it.asText() } }
        }.also { referencesOf(it, node) }
    }
    val articles = data["articles"].entries().map { (name, node) ->
        name to XdArticle.new { project = projects.getValue(node["project"].asText()) }.also { referencesOf(it, node) }
    }
    val users = data["users"].entries().map { (login, node) ->
        XdUser.new { this.login = login; email = node["email"]?.asText() }.also { user ->
            if (node["importedFromJira"]?.asBoolean() == true) XdJiraImportedUserData.new { this.user = user }
        }
    }

    AnnotationConfigApplicationContext("jetbrains.youtrack.imports.plugin", "jetbrains.youtrack.jira.plugin").use { context ->
        val providers = context.getBeansOfType(ExternalLinksProvider::class.java).values
        for ((name, issue) in issues) {
            val provider = providers.firstOrNull { it.acceptIssue(issue) }
            if (provider == null) println("Issue $name: no provider accepts it") else with(provider) {
                println("Issue $name (${this.name}): key ${getIssueKey(issue)}, link ${getIssueUrl(issue)}")
                println("    ${getIssueCommentsKey(issue)}: ${getIssueCommentsUrl(issue)}")
                println("    ${getIssueHistoryKey(issue)}: ${getIssueHistoryUrl(issue)}")
            }
        }
        for ((name, article) in articles) {
            val provider = providers.firstOrNull { it.acceptArticle(article) }
            if (provider == null) println("Article $name: no provider accepts it")
            else println("Article $name (${provider.name}): key ${provider.getArticleKey(article)}, link ${provider.getArticleUrl(article)}")
        }
        for (factory in context.getBeansOfType(HubExportUserDataFactory::class.java).values) {
            for (user in users) println("User ${user.login} (${factory.javaClass.simpleName}): ${mapper.writeValueAsString(factory.getUserDetails(user))}")
        }
    }
}
