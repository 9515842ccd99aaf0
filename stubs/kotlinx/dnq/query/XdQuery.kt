// Stand-in for the tracker's entity store queries: a query over the entities held in memory.
package kotlinx.dnq.query

class XdQuery<T>(val items: List<T>)

fun <T> XdQuery<T>.asSequence(): Sequence<T> = items.asSequence()

fun <T> XdQuery<T>.toList(): List<T> = items

object FilteringContext {
    infix fun <V> V.eq(other: V) = this == other
}

fun <T> XdQuery<T>.filter(clause: FilteringContext.(T) -> Boolean): XdQuery<T> =
    XdQuery(items.filter { FilteringContext.clause(it) })
