/*
 * Java-callable static entry points for copying, filling, sorting and joining arrays, each passing
 * its arguments to one helper in ArraysKt___ArraysJvmKt or ArraysKt___ArraysKt.
 */
package kotlin.collections

import kotlinx.coroutines.internal.`ExceptionsConstructorKt$createConstructor$$inlined$sortedByDescending$1`
import kotlinx.coroutines.internal.Symbol

// Static facade over the array helpers; in the `$default` calls the int before the trailing null is the default-argument mask.
public object ArraysKt : ArraysKt___ArraysKt() {
    /**
     * Copies source[startIndex, endIndex) into destination from destinationOffset; bounds outside
     * either array make the helper throw.
     */
    @JvmStatic
    public fun copyInto_4(source: Array<Any?>?, destination: Array<Any?>?, destinationOffset: Int, startIndex: Int, endIndex: Int) {
        ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
    }

    /**
     * The mask bits choose defaults: 2 for destinationOffset, 4 for startIndex and 8 for endIndex.
     * Mask 14 therefore copies all of source to the front of destination.
     */
    @JvmStatic
    public fun `copyInto$default`(source: Array<Any?>?, destination: Array<Any?>?, destinationOffset: Int, startIndex: Int, endIndex: Int, mask: Int) {
        ArraysKt___ArraysJvmKt.`copyInto$default`(source, destination, destinationOffset, startIndex, endIndex, mask, null)
    }

    @JvmStatic
    public fun fill(array: Array<Any?>?, element: Symbol?, fromIndex: Int, toIndex: Int) {
        ArraysKt___ArraysJvmKt.fill(array, element, fromIndex, toIndex)
    }

    /**
     * Mask 6 defaults fromIndex and toIndex, so the two zeros are ignored and the whole array is
     * set to element.
     */
    @JvmStatic
    public fun `fill$default`(array: Array<Any?>?, element: Symbol?) {
        ArraysKt___ArraysJvmKt.`fill$default`(array, element, 0, 0, 6, null)
    }

    @JvmStatic
    public fun sortedWith(array: Array<Any?>?, comparator: `ExceptionsConstructorKt$createConstructor$$inlined$sortedByDescending$1`?): List<*>? {
        return ArraysKt___ArraysKt.sortedWith(array, comparator)
    }

    @JvmStatic
    public fun copyInto_2(source: IntArray?, destination: IntArray?, destinationOffset: Int, startIndex: Int, endIndex: Int) {
        ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
    }

    @JvmStatic
    public fun copyInto_3(source: LongArray?, destination: LongArray?, destinationOffset: Int, startIndex: Int, endIndex: Int) {
        ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
    }

    @JvmStatic
    public fun copyInto_5(source: ShortArray?, destination: ShortArray?, destinationOffset: Int, startIndex: Int, endIndex: Int) {
        ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex)
    }

    /**
     * Mask 50 is 2 + 16 + 32, which defaults separator, limit and truncated. Elements mapped to a,
     * b and c are appended to buffer as "<a, b, c>".
     */
    @JvmStatic
    public fun `joinTo$default`(array: Array<Any?>?, buffer: StringBuilder?, transform: Function1<*, *>?) {
        ArraysKt___ArraysKt.`joinTo$default`(array, buffer, null, "<", ">", 0, null, transform, 50, null)
    }
}
