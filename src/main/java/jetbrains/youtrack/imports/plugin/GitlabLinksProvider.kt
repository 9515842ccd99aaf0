/*
 * Builds links back to the GitLab issue or epic an issue was imported from, using JSON parameters
 * stored on the import integration. For ordinary issues, the project's external id is mapped
 * through projectsToImport, and through urlProjects when that is set, to a path segment. Epics are
 * looked up in a saved map of web links instead. The comments and history links both append the
 * notes-list anchor to the issue link.
 */
package jetbrains.youtrack.imports.plugin

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import jetbrains.charisma.customfields.predefined.issueType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.imports.persistence.getExternalReferences
import kotlinx.dnq.query.toList
import mu.KLogging
import org.springframework.stereotype.Service
import java.util.Locale

@Service
class GitlabLinksProvider : ImportPluginLinksProvider() {
    companion object : KLogging() {
        const val EPIC_URL_PARAM_NAME = "epicWebLinks"
        const val EPIC = "epic"
    }

    /**
     * The mapper is created lazily and ignores unknown properties, so extra fields in the stored
     * parameters do not stop parsing.
     */
    private val objectMapper by lazy {
        ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }
    override val clientName = "@jetbrains/youtrack-gitlab-client/gitlab-client"
    override val name = "GitLab"

    override fun getIssueUrl(issue: XdIssue): String? {
        val integration = relevantExternalRef(issue)?.integration ?: return null

        val projectExternalReference = issue.project.getExternalReferences().toList().firstOrNull { it.integration == integration } ?: return null

        val url: String? = integration.getParameter("url")?.removeSuffix("/")

        // The first value of the issue type field, lowercased with the root locale, chooses the
        // branch. A missing field or value counts as not an epic.
        val issueType = issueType.getProjectField(issue.project)?.getValuesString(issue)?.firstOrNull()?.lowercase(Locale.ROOT)
        if (EPIC != issueType) {
            // Pairs each project's id with its presentationId, falling back to its key. Any
            // failure to parse returns no link.
            val projectsToImport = try {
                (objectMapper.readValue(integration.getParameter("projectsToImport"), List::class.java) as List<Map<String, Any>>).let { list ->
                    list.map {
                        val externalId = it["id"].toString()
                        val presentationId = it["presentationId"] ?: it["key"]
                        externalId to presentationId.toString()
                    }
                }
            } catch (e: Throwable) {
                return null
            }

            // A missing parameter, the literal string "null" or a parse failure leaves urlProjects
            // null, and the raw presentation id is then used directly.
            val urlProjects = try {
                integration.getParameter("urlProjects")
                    ?.takeIf { it != "null" }
                    ?.let { urlProjectsRawString ->
                        objectMapper.readValue(urlProjectsRawString, List::class.java) as List<Map<String, Any>>
                    }
                    ?.map {
                        val key = it["key"].toString()
                        val presentationId = it["presentationId"] ?: it["key"]
                        key to presentationId.toString()
                    }
                    ?.toMap()
            } catch (e: Throwable) {
                // not critical
                null
            }
            val rawProjectId = projectsToImport.firstOrNull { it.first == projectExternalReference.id }?.second
            // Example: the reference id "42" maps to "group/app"; with urlProjects {"group/app":
            // "group/app-renamed"}, the segment becomes "group/app-renamed". If the lookup key is
            // absent from urlProjects, the method returns null.
            val projectId = if (urlProjects != null) rawProjectId?.let { urlProjects[it] } ?: return null else rawProjectId ?: return null
            return "$url/$projectId/-/issues/${getIssueKey(issue)}"
        } else {
            // epics are linked through the saved epic web links mapping
            val epicUrls: Map<String, Any> = objectMapper.readValue(integration.getParameter(EPIC_URL_PARAM_NAME), Map::class.java) as Map<String, Any>
            return epicUrls["${projectExternalReference.id}-${getIssueKey(issue)}"]?.toString()
        }
    }

    override fun getIssueCommentsUrl(issue: XdIssue): String? {
        return getIssueUrl(issue)?.let { "$it#notes-list" }
    }

    override fun getIssueHistoryUrl(issue: XdIssue): String? {
        return getIssueUrl(issue)?.let { "$it#notes-list" }
    }
}
