// Stand-in for the tracker's article record.
package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.project.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

/**
 * Keeps only the project, unlike the tracker's article, which also holds its text.
 */
class XdArticle : XdEntity() {
    companion object : XdEntityType<XdArticle>(::XdArticle)

    lateinit var project: XdProject
}
