// Stand-in for the tracker's user record.
package jetbrains.youtrack.core.persistent.user

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class XdUser : XdEntity() {
    companion object : XdEntityType<XdUser>(::XdUser)

    lateinit var login: String
    var email: String? = null
}
