package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

/** A record of a user imported from Jira. */
class XdJiraImportedUserData : XdEntity() {
    companion object : XdEntityType<XdJiraImportedUserData>(::XdJiraImportedUserData)

    lateinit var user: XdUser
}
