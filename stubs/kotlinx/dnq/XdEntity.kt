// Stand-in for the tracker's entity store API: entities are kept in memory by their type.
package kotlinx.dnq

import kotlinx.dnq.query.XdQuery
import java.util.concurrent.atomic.AtomicInteger

abstract class XdEntity {
    val entity = Entity(javaClass.simpleName)
    val xdId = "${entity.type}-${ids.incrementAndGet()}"

    private companion object {
        val ids = AtomicInteger()
    }
}

class Entity(val type: String)

/** The type of an entity: `new` creates one in the store, `all()` gives every one created so far. */
abstract class XdEntityType<T : XdEntity>(private val make: () -> T) {
    private val created = mutableListOf<T>()

    fun new(init: T.() -> Unit): T = make().apply(init).also { created += it }

    fun all(): XdQuery<T> = XdQuery(created.toList())
}
