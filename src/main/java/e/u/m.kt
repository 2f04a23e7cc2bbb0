@file:JvmName("m")

package e.u

/**
 * Hash capacity keeping size entries under 0.75 load: 6 gives 8; from 2^30 on it is capped.
 */
fun a(size: Int): Int {
    return when {
        size < 3 -> size + 1
        size < 0x40000000 -> size + size / 3
        else -> Int.MAX_VALUE
    }
}

fun <K, V> a(): Map<K, V> = emptyMap()

fun <K, V> a(vararg pairs: Pair<K, V>): Map<K, V> {
    return if (pairs.size > 0) pairs.a(LinkedHashMap(a(pairs.size))) else a()
}

fun <K, V, M : MutableMap<in K, in V>> Array<out Pair<K, V>>.a(destination: M): M {
    a(destination, this)
    return destination
}

fun <K, V> a(map: MutableMap<in K, in V>, pairs: Array<out Pair<K, V>>) {
    // A later duplicate key overwrites the earlier value.
    for ((k, v) in pairs) {
        map[k] = v
    }
}
