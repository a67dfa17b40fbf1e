/*
 * Static wrappers for adding, concatenating, filtering, joining, sorting, sampling and zipping
 * collections; each passes its arguments to one helper in CollectionsKt___CollectionsKt,
 * CollectionsKt__MutableCollectionsKt or CollectionsKt__IterablesKt.
 */
package kotlin.collections

import com.facebook.internal.instrument.anrreport.`ANRHandler$$ExternalSyntheticLambda0`
import java.util.EnumSet
import kotlin.random.Random
import kotlin.ranges.CharRange
import kotlin.sequences.Sequence

// Static facade over the collection helpers; in the `$default` calls the int before the trailing null is the default-argument mask.
public object CollectionsKt : CollectionsKt___CollectionsKt() {
    @JvmStatic
    public fun addAll_2(collection: MutableCollection<*>?, elements: Iterable<*>?) {
        CollectionsKt__MutableCollectionsKt.addAll(collection, elements)
    }

    @JvmStatic
    public fun addAll_3(collection: MutableCollection<*>?, elements: Sequence<*>?) {
        CollectionsKt__MutableCollectionsKt.addAll(collection, elements)
    }

    @JvmStatic
    public fun plus(collection: Collection<*>?, char: Char?): List<*>? = CollectionsKt___CollectionsKt.plus(collection, char)

    @JvmStatic
    public fun plus(collection: Collection<*>?, chars: CharRange?): List<*>? = CollectionsKt___CollectionsKt.plus(collection, chars)

    /**
     * A CharRange is iterable, so the result lists range's characters followed by other's:
     * 'a'..'b' plus 'x'..'y' gives [a, b, x, y].
     */
    @JvmStatic
    public fun plus(range: CharRange?, other: CharRange?): List<*>? = CollectionsKt___CollectionsKt.plus(range, other)

    /**
     * Returns the size when iterable is a Collection and 10 otherwise, which gives a capacity
     * guess for a result list.
     */
    @JvmStatic
    public fun collectionSizeOrDefault(iterable: Iterable<*>?): Int {
        return CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, 10)
    }

    @JvmStatic
    public fun filterNotNull(set: Set<*>?): List<*>? {
        return CollectionsKt___CollectionsKt.filterNotNull(set)
    }

    /**
     * Mask 124 sets the bits for prefix, postfix, limit, truncated and transform. Only separator
     * is applied, and the joined text is appended to buffer.
     */
    @JvmStatic
    public fun `joinTo$default`(iterable: Iterable<*>?, buffer: StringBuilder?, separator: String?): Appendable? {
        return CollectionsKt___CollectionsKt.`joinTo$default`(iterable, buffer, separator, null, null, 0, null, null, 124, null)
    }

    /**
     * limit and truncated are passed as 0 and null, so the caller's mask needs bits 8 and 16 set
     * for their defaults to replace them.
     */
    @JvmStatic
    public fun `joinToString$default`(iterable: Iterable<*>?, separator: String?, prefix: String?, postfix: String?, transform: Function1<*, *>?, mask: Int): String? {
        return CollectionsKt___CollectionsKt.`joinToString$default`(iterable, separator, prefix, postfix, 0, null, transform, mask, null)
    }

    @JvmStatic
    public fun minOrNull(list: ArrayList<*>?): Comparable<*>? = CollectionsKt___CollectionsKt.minOrNull_3(list)

    @JvmStatic
    public fun random(collection: Collection<*>?, random: Random.Default?): Any? {
        return CollectionsKt___CollectionsKt.random(collection, random)
    }

    @JvmStatic
    public fun retainAll(set: EnumSet<*>?, predicate: Function1<*, *>?) {
        CollectionsKt__MutableCollectionsKt.retainAll(set, predicate)
    }

    @JvmStatic
    public fun sortedWith(list: ArrayList<*>?, comparator: `ANRHandler$$ExternalSyntheticLambda0`?): List<*>? {
        return CollectionsKt___CollectionsKt.sortedWith(list, comparator)
    }

    /**
     * Pairs elements by position and stops at the shorter input: [1, 2, 3] with [a, b] gives [(1,
     * a), (2, b)].
     */
    @JvmStatic
    public fun zip(iterable: Iterable<*>?, other: ArrayList<*>?): List<*>? {
        return CollectionsKt___CollectionsKt.zip(iterable, other)
    }
}
