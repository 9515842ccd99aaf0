/*
 * Checks the name, key and three links that each import client yields for issues and articles in
 * the store. It reads them through the providers that Spring finds in the plug-in packages. Each
 * test builds an integration whose clientScriptFullName picks the provider and whose other
 * parameters feed the links. It then reads them through the links helper, which also requires that
 * exactly one provider accepts the document. The last tests check that documents with no
 * reference, or with references only from another plugin's integration, get no links.
 */
package jetbrains.youtrack.imports.plugin

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.project.XdProject
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue

class LinksProvidersTest {
    /**
     * Client script names: integration() stores one as clientScriptFullName, which decides which
     * provider accepts the issue.
     */
    private val bugzilla = "@jetbrains/youtrack-bugzilla-client/bugzilla-issues-client"
    private val github = "@jetbrains/youtrack-github-issues-client/github-issues-client"
    private val gitlab = "@jetbrains/youtrack-gitlab-client/gitlab-client"
    /**
     * projectsToImport is passed as JSON text. The entry with id 13 has key k but presentationId
     * acme/ui, while the entry with id 12 has only key acme/api.
     */
    private val projectsToImport = "projectsToImport" to """[{"id": "12", "key": "acme/api"}, {"id": "13", "key": "k", "presentationId": "acme/ui"}]"""

    @Test
    fun bugzilla() {
        val link = "https://bz.test/show_bug.cgi?id=42"
        // The url ends with a slash, yet the link has no double slash. Comments append #c1 to the
        // link, and history uses show_activity.cgi with the same id.
        assertEquals(listOf("Bugzilla", "42", link, "Comments", "$link#c1", "History", "https://bz.test/show_activity.cgi?id=42"),
            links(importedIssue(bugzilla, "42", "url" to "https://bz.test/")))
    }

    @Test
    fun github() {
        val link = "https://gh.test/acme/tools/issues/17"
        // The link is the url, the project reference id acme/tools and issues/17, and comments and
        // history reuse it unchanged.
        assertEquals(listOf("GitHub", "17", link, "Comments", link, "History", link),
            links(importedIssue(github, "17", "url" to "https://gh.test", projectId = "acme/tools")))
    }

    @Test
    fun `github urlProjects and project reference`() {
        val urlProjects = "urlProjects" to """[{"presentationId": "acme/web"}, {"presentationId": "acme/other"}]"""
        // With urlProjects given, the link takes acme/web, the first entry's presentationId,
        // instead of the project reference id P.
        assertEquals("https://gh.test/acme/web/issues/5", links(importedIssue(github, "5", "url" to "https://gh.test", urlProjects))[2])
        // With no url, and a project referenced only by another integration, the link is null
        // rather than an exception.
        assertNull(links(importedIssue(github, "6", projectId = null))[2])
    }

    @Test
    fun gitlab() {
        val link = "https://gl.test/acme/ui/-/issues/8"
        // Project reference 13 maps through projectsToImport to presentationId acme/ui, giving the
        // url plus acme/ui/-/issues/8. Comments and history both point at #notes-list, and the Bug
        // type still gives an ordinary issue link.
        assertEquals(listOf("GitLab", "8", link, "Comments", "$link#notes-list", "History", "$link#notes-list"),
            links(importedIssue(gitlab, "8", "url" to "https://gl.test/", projectsToImport, projectId = "13", type = "Bug")))
    }

    @Test
    fun `gitlab epics, urlProjects and unreadable parameters`() {
        // epicWebLinks is keyed by the project id and the issue key joined by a dash, so 12-3
        // stands for issue 3 of project 12.
        val epics = "epicWebLinks" to """{"12-3": "https://gl.test/groups/acme/-/epics/3"}"""
        assertEquals("https://gl.test/groups/acme/-/epics/3", links(importedIssue(gitlab, "3", epics, projectId = "12", type = "Epic"))[2])
        // Issue 4 has no epicWebLinks entry, so its issue, comments and history links are all
        // null.
        assertEquals(listOf(null), links(importedIssue(gitlab, "4", epics, projectId = "12", type = "Epic")).slice(listOf(2, 4, 6)).distinct())

        val urlProjects = "urlProjects" to """[{"key": "acme/api", "presentationId": "acme/api-v2"}]"""
        // Project 12 has key acme/api in projectsToImport, and urlProjects maps that key to
        // presentationId acme/api-v2, which the link uses.
        assertEquals("https://gl.test/acme/api-v2/-/issues/1", links(importedIssue(gitlab, "1", "url" to "https://gl.test", projectsToImport, urlProjects, projectId = "12"))[2])
        // Project 13's key k has no urlProjects entry and there is no url, so there is no link.
        assertNull(links(importedIssue(gitlab, "2", projectsToImport, urlProjects, projectId = "13"))[2])
        // A projectsToImport value that is not valid JSON gives a null link rather than an
        // exception.
        assertNull(links(importedIssue(gitlab, "5", "projectsToImport" to "{not json", projectId = "12"))[2])
    }

    @Test
    fun mantis() {
        val link = "https://mt.test/view.php?id=1234"
        // Comments and history are the #bugnotes and #history anchors on the view.php link.
        assertEquals(listOf("Mantis", "1234", link, "Comments", "$link#bugnotes", "History", "$link#history"),
            links(importedIssue("@jetbrains/youtrack-mantis-issues-client/mantis-issues-client", "1234", "url" to "https://mt.test/")))
    }

    @Test
    fun redmine() {
        val link = "https://rm.test/issues/56"
        // The url has no trailing slash. Here the comments key is Notes, and tabs are chosen by
        // ?tab= on the issue link.
        assertEquals(listOf("Redmine", "56", link, "Notes", "$link?tab=notes", "History", "$link?tab=history"),
            links(importedIssue("@jetbrains/youtrack-redmine-client/redmine-client", "56", "url" to "https://rm.test")))
    }

    @Test
    fun `mantis, redmine and bugzilla give no links without an import reference`() {
        val issue = XdIssue.new { project = XdProject.new {} }
        // Each provider is fetched by its class, so the check does not depend on which provider
        // would accept the issue.
        for (provider in listOf(MantisExternalLinkProvider::class.java, RedmineExternalLinksProvider::class.java, BugzillaLinksProvider::class.java).map { context.getBean(it) as ImportPluginLinksProvider }) {
            assertEquals(listOf(null, null, null), listOf(provider.getIssueUrl(issue), provider.getIssueCommentsUrl(issue), provider.getIssueHistoryUrl(issue)))
        }
    }

    @Test
    fun `confluence article, and none without a project reference of the same integration`() {
        // Each call makes a fresh integration that owns the article's reference. When projectId is
        // set, it also owns the project's reference; with null, the project is referenced only by
        // an integration of another client.
        fun link(projectId: String?): List<String?> {
            val integration = integration("@jetbrains/youtrack-confluence-client/confluence-client", "url" to "https://cf.test/wiki/")
            val article = XdArticle.new { project = project(integration, projectId) }.also { reference(it, integration, "98310") }
            return providers.single { it.acceptArticle(article) }.run { listOf(name, getArticleKey(article), getArticleUrl(article)) }
        }
        // The link is the url, spaces/, the project reference id 65538, /pages/ and the article
        // reference's key 98310.
        assertEquals(listOf("Confluence", "98310", "https://cf.test/wiki/spaces/65538/pages/98310"), link("65538"))
        // Without a project reference from the same integration there is no space id, so there is
        // no link, although the provider still accepts the article.
        assertNull(link(null)[2])
    }

    @Test
    fun `choosing the provider`() {
        val integration = integration(bugzilla)
        val issue = XdIssue.new { project = project(integration, "P") }
        // This reference, from another plugin's integration, is made first but must not be used:
        // the key comes from the import plugin's reference 9.
        reference(issue, integration(bugzilla, plugin = "another-plugin"), "other")
        reference(issue, integration, "9")
        assertEquals("9", links(issue)[1])

        val foreign = XdIssue.new { project = XdProject.new {} }.also { reference(it, integration(bugzilla, plugin = "another-plugin"), "1") }
        assertTrue(providers.none { it.acceptIssue(foreign) || it.getIssueKey(foreign) != null })
        // An unknown clientScriptFullName matches no provider.
        assertTrue(providers.none { it.acceptIssue(importedIssue("@jetbrains/unknown-client", "1")) })
        // relevantExternalRef on a project with no references throws IllegalArgumentException
        // instead of returning null.
        assertFailsWith<IllegalArgumentException> { context.getBean(BugzillaLinksProvider::class.java).relevantExternalRef(XdProject.new {}) }
    }
}
