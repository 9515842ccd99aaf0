/*
 * Checks the Jira plug-in's issue links and the user details that its HubExportUserDataFactory
 * bean builds from XdJiraImportedUserData records. Each entry points at an auth module that
 * ringApi finds or creates for the url of currentIntegration. All calls share one store and one
 * ringApi, so modules created by earlier calls stay available to later ones.
 */
package jetbrains.youtrack.jira.plugin

import jetbrains.charisma.persistent.security.ringApi
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiradetailsJSON
import jetbrains.youtrack.api.ring.HubExportUserDataFactory
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.persistence.XdJiraImportedUserData
import jetbrains.youtrack.imports.persistence.currentIntegration
import jetbrains.youtrack.imports.plugin.context
import jetbrains.youtrack.imports.plugin.importedIssue
import jetbrains.youtrack.imports.plugin.integration
import jetbrains.youtrack.imports.plugin.links
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class JiraTest {
    private val client = "@jetbrains/youtrack-jira-client/client"

    /**
     * Creates a user with the given e-mail and the given number of import records, and sets
     * currentIntegration. The integration gets a url parameter only when url is not null. It then
     * returns the single factory bean's details for that user.
     */
    private fun details(url: String?, email: String? = null, records: Int = 1): List<JiradetailsJSON> {
        val user = XdUser.new { login = "user"; this.email = email }
        repeat(records) { XdJiraImportedUserData.new { this.user = user } }
        currentIntegration = integration(client, *listOfNotNull(url?.let { "url" to it }).toTypedArray())
        return context.getBeansOfType(HubExportUserDataFactory::class.java).values.single().getUserDetails(user).map { it as JiradetailsJSON }
    }

    @Test
    fun `jira issue links`() {
        val link = "https://jira.test/browse/JR-7?disableRedirect&page=com.atlassian.jira.plugin.system.issuetabpanels:"
        // The issue link is the url without its trailing slash, browse/JR-7 and ?disableRedirect.
        // Comments and history add &page= with the comment or change-history tab panel.
        assertEquals(listOf("JIRA", "JR-7", "https://jira.test/browse/JR-7?disableRedirect", "Comments", "${link}comment-tabpanel", "History", "${link}changehistory-tabpanel"),
            links(importedIssue(client, "JR-7", "url" to "https://jira.test/")))
    }

    @Test
    fun `imported user details`() {
        // Two import records give two identical entries.
        val entries = details("https://a.jira.test", "Alice.Smith@example.com", records = 2)
        val module = ringApi.authModuleDAO.getByUrl("https://a.jira.test")!!
        // The e-mail is marked verified, and the module found for the url is named with the url.
        assertEquals(List(2) { listOf("user", "Alice.Smith@example.com", true, module.id, "Atlassian Jira https://a.jira.test") },
            entries.map { listOf(it.login, it.email?.email, it.email?.verified, it.authModule?.id, it.authModule?.name) })
    }

    @Test
    fun `e-mail format, module reuse and refusal, missing url and records`() {
        // An address not in e-mail form gives no email object.
        assertNull(details("https://b.jira.test", "bob at example").single().email)
        // A second call for the same url reuses the module that the first call created.
        assertEquals(details("https://c.jira.test").single().authModule?.id, details("https://c.jira.test").single().authModule?.id)
        // authModuleDAO.create refuses a url without a scheme, yet the entry keeps its login and
        // simply has no module.
        assertEquals(listOf("user", null), details("c.jira.test").single().let { listOf(it.login, it.authModule) })
        // Without a url parameter there is no module at all.
        assertNull(details(null).single().authModule)
        // No import records means no entries, even when the user has an e-mail.
        assertTrue(details("https://d.jira.test", "d@example.com", records = 0).isEmpty())
    }
}
