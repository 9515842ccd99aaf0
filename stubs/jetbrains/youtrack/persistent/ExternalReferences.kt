// Stand-in for the tracker's records of integrations and of the external references they make.
package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.project.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class XdIntegration : XdEntity() {
    companion object : XdEntityType<XdIntegration>(::XdIntegration)

    lateinit var pluginName: String
    val parameters = mutableMapOf<String, String>()

    fun getParameter(name: String): String? = parameters[name]
}

/** A reference from an issue or an article to the item it was imported from. */
class XdExternalProjectDocumentReference : XdEntity() {
    companion object : XdEntityType<XdExternalProjectDocumentReference>(::XdExternalProjectDocumentReference)

    lateinit var document: XdEntity
    lateinit var integration: XdIntegration
    lateinit var visibleId: String
}

/** A reference from a project to the project it was imported from. */
class XdExternalProjectReference : XdEntity() {
    companion object : XdEntityType<XdExternalProjectReference>(::XdExternalProjectReference)

    lateinit var project: XdProject
    lateinit var integration: XdIntegration
    lateinit var id: String
}
