/*
 * Parses JSON array text into plain values with a new Jackson ObjectMapper.
 */
package jetbrains.youtrack.imports.misc

import com.fasterxml.jackson.databind.ObjectMapper

fun String.readJsonArray(): List<Any?> = ObjectMapper().readValue(this, List::class.java)
