/*
 * Static wrappers for clamping, random picks and stepping over Int and Long ranges, delegating to
 * RangesKt___RangesKt.
 */
package kotlin.ranges

import kotlin.random.Random

public object RangesKt : RangesKt___RangesKt() {
    /**
     * Clamps to 0..maximumValue: with a maximum of 5, -3 gives 0 and 9 gives 5.
     */
    @JvmStatic
    public fun coerceIn(value: Int, maximumValue: Int): Int {
        return RangesKt___RangesKt.coerceIn(value, 0, maximumValue)
    }

    @JvmStatic
    public fun coerceIn(value: Long, range: LongRange?): Long {
        return RangesKt___RangesKt.coerceIn(value, range)
    }

    @JvmStatic
    public fun random(range: IntRange?, random: Random.Default?): Int {
        return RangesKt___RangesKt.random(range, random)
    }

    @JvmStatic
    public fun step(range: IntRange?, step: Int): IntProgression? {
        return RangesKt___RangesKt.step(range, step)
    }
}
