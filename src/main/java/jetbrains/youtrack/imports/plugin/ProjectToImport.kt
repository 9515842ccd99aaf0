/*
 * Holds one project's id and presentation id for an import.
 */
package jetbrains.youtrack.imports.plugin

data class ProjectToImport(val id: String, val presentationId: String)
