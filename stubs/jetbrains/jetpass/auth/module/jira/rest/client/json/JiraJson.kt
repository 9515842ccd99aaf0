// Stand-in for the sign-in server's JSON types of the Jira auth module and of the user details it keeps.
package jetbrains.jetpass.auth.module.jira.rest.client.json

import jetbrains.jetpass.rest.dto.AuthmoduleJSON
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.rest.dto.EmailJSON

class JiraauthmoduleJSON : AuthmoduleJSON() {
    var serverUrl: String? = null
}

class JiradetailsJSON : DetailsJSON() {
    var login: String? = null
    var email: EmailJSON? = null
    var authModule: AuthmoduleJSON? = null
}
