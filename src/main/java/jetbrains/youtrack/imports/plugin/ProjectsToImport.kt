/*
 * A named list type whose entries are ProjectToImport values.
 */
package jetbrains.youtrack.imports.plugin

class ProjectsToImport : ArrayList<ProjectToImport>()
