/*
 * Builds Hub user details for a YouTrack user from its Jira import records, one entry per record.
 * Each entry carries the user's login, an email marked verified when it matches the Hub email
 * pattern, and an auth module for the current integration's Jira URL. That module is either found
 * in Hub or created there, and it is left null when the integration has no URL or creation fails.
 */
package jetbrains.youtrack.jira.plugin

import java.util.regex.Pattern

import javax.ws.rs.WebApplicationException

import jetbrains.charisma.persistent.security.ringApi
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiraauthmoduleJSON
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiradetailsJSON
import jetbrains.jetpass.rest.dto.AuthmoduleJSON
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.rest.dto.EmailJSON
import jetbrains.youtrack.api.ring.HubExportUserDataFactory
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.persistence.XdJiraImportedUserData
import jetbrains.youtrack.imports.persistence.currentIntegration

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList

import mu.KLogging

import org.springframework.stereotype.Service

@Service
class JiraExportUserDataFactory : HubExportUserDataFactory {
  companion object : KLogging() {
    private const val HUB_EMAIL_REGEXP = "([\\w-]+([+.][\\w-]+)*)@([\\w-]+\\.)+[a-z]{2,}$"
    private val HUB_EMAIL_PATTERN = Pattern.compile(HUB_EMAIL_REGEXP, Pattern.CASE_INSENSITIVE)
  }

  override fun getUserDetails(user: XdUser): List<DetailsJSON> {
    return XdJiraImportedUserData.all().filter { it.user eq user }.toList().map { userData ->
      JiradetailsJSON().also {
        it.login = userData.user.login

        // emails matching the Hub format are exported as verified
        val email = userData.user.email
        if (email != null && HUB_EMAIL_PATTERN.matcher(email).matches()) {
          it.email = EmailJSON(userData.user.email).also { email -> email.verified = true }
        }

        // This is resolved again for every import record, so a user with several records causes
        // one Hub lookup per record.
        it.authModule = resolveAuthModule()
      }
    }
  }

  private fun resolveAuthModule(): AuthmoduleJSON? {
    val url = currentIntegration.getParameter("url") ?: return null

    // An existing module for this URL is reused, and a new one is created only when the lookup
    // returns null.
    val module: AuthModule = ringApi.authModuleDAO.getByUrl(url)
        ?: try {
          ringApi.authModuleDAO.create(createNewAuthModuleJSON(url)).also {
            logger.info("Module Atlassian Jira created with id ${it.id}")
          }
        } catch (ex: WebApplicationException) {
          logger.warn("Failed to create Atlassian Jira code: ${ex.response.status}. See more in Hub logs", ex)

          // The failure is logged with its HTTP status, and the entry gets no auth module so the
          // export still goes on.
          return null
        }

    return AuthmoduleJSON(module)
  }

  private fun createNewAuthModuleJSON(url: String) = JiraauthmoduleJSON().also {
    it.name = "Atlassian Jira $url"
    it.serverUrl = url
  }
}
