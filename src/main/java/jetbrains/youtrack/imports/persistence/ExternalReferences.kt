/*
 * Finds the stored references that tie an issue, an article or a project to the item it was
 * imported from. Each query filters every reference of the matching kind on its document or
 * project alone, so references made by every integration come back together, and the caller has to
 * pick among them.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.project.XdProject
import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import jetbrains.youtrack.persistent.XdExternalProjectReference
import jetbrains.youtrack.persistent.XdIntegration
import kotlinx.dnq.query.filter

/** The integration of the import in progress, set by whoever runs the import. */
lateinit var currentIntegration: XdIntegration

fun getExternalReferences(issue: XdIssue) = XdExternalProjectDocumentReference.all().filter { it.document eq issue }

fun getExternalReferences(article: XdArticle) = XdExternalProjectDocumentReference.all().filter { it.document eq article }

/**
 * Reads project references, where the two functions above read document references.
 */
fun XdProject.getExternalReferences() = XdExternalProjectReference.all().filter { it.project eq this@getExternalReferences }
