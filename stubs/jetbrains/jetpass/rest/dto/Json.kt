// Stand-in for the sign-in server's JSON types of user details and auth modules.
package jetbrains.jetpass.rest.dto

import jetbrains.jetpass.api.authority.module.AuthModule

open class DetailsJSON

class EmailJSON(val email: String?) {
    var verified: Boolean? = null
}

open class AuthmoduleJSON() {
    var id: String? = null
    var name: String? = null

    constructor(module: AuthModule) : this() {
        id = module.id
        name = module.name
    }
}
