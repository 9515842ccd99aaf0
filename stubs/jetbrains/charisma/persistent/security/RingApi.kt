// Stand-in for the tracker's client of its sign-in server: auth modules are kept in memory.
package jetbrains.charisma.persistent.security

import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiraauthmoduleJSON
import java.net.URI
import java.util.UUID
import javax.ws.rs.WebApplicationException

class AuthModuleDAO {
    private val modules = mutableListOf<AuthModule>()

    fun getByUrl(url: String): AuthModule? = modules.firstOrNull { it.serverUrl == url }

    /** Refuses, as the server validating its input does, a module whose serverUrl is not an absolute http(s) URL. */
    fun create(module: JiraauthmoduleJSON): AuthModule {
        val uri = module.serverUrl?.let { runCatching { URI(it) }.getOrNull() }
        if (uri?.scheme !in listOf("http", "https") || uri?.host == null) throw WebApplicationException(400)
        return AuthModule(UUID.randomUUID().toString(), module.name, module.serverUrl).also { modules += it }
    }
}

class RingApi {
    val authModuleDAO = AuthModuleDAO()
}

val ringApi = RingApi()
