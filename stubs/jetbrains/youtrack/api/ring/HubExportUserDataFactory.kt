// Stand-in for the tracker's interface of a source of user details for its sign-in server.
package jetbrains.youtrack.api.ring

import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.youtrack.core.persistent.user.XdUser

interface HubExportUserDataFactory {
    fun getUserDetails(user: XdUser): List<DetailsJSON>
}
