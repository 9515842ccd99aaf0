// Stand-in for the sign-in server's auth module.
package jetbrains.jetpass.api.authority.module

class AuthModule(val id: String, val name: String?, val serverUrl: String?)
