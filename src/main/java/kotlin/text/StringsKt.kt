/*
 * Static string wrappers that fix arguments for stdlib text helpers, such as a delimiter or
 * pattern like '.', '$', '!', "#", " @", '-', "Infinity", "[]" or '0'. Matching is case-sensitive
 * except in equals and regionMatches. Each body is a single delegating call with no shared state.
 */
package kotlin.text

// Static facade over the string helpers; in the `$default` calls the int before the trailing null is the default-argument mask.
public object StringsKt : StringsKt___StringsKt() {
    @JvmStatic
    public fun `contains$default`(sequence: CharSequence?, other: String?): Boolean {
        return StringsKt__StringsKt.`contains$default`(sequence, other, false, 2, null)
    }

    @JvmStatic
    public fun `endsWith$default`(sequence: CharSequence?, char: Char): Boolean {
        return StringsKt__StringsKt.`endsWith$default`(sequence, char, false, 2, null)
    }

    /**
     * The caller's mask chooses defaults: bit 2 resets startIndex to 0 and bit 4 resets ignoreCase
     * to false.
     */
    @JvmStatic
    public fun `indexOf$default`(sequence: CharSequence?, char: Char, startIndex: Int, mask: Int): Int {
        return StringsKt__StringsKt.`indexOf$default`(sequence, char, startIndex, false, mask, null)
    }

    @JvmStatic
    public fun `replace$default`(string: String?, oldValue: Char, newValue: Char): String? {
        return StringsKt__StringsJVMKt.`replace$default`(string, oldValue, newValue, false, 4, null)
    }

    @JvmStatic
    public fun `split$default`(sequence: CharSequence?, delimiters: CharArray?): List<*>? {
        // Mask 6 defaults ignoreCase and limit, so every delimiter occurrence splits: "a,b;c"
        // split on ',' and ';' gives [a, b, c].
        return StringsKt__StringsKt.`split$default`(sequence, delimiters, false, 0, 6, null)
    }

    @JvmStatic
    public fun `startsWith$default`(sequence: CharSequence?): Boolean {
        return StringsKt__StringsKt.`startsWith$default`(sequence, '-', false, 2, null)
    }

    /**
     * Mask 2 defaults missingDelimiterValue to the input itself: "A$B" gives "B", and a string
     * without '$' comes back unchanged.
     */
    @JvmStatic
    public fun `substringAfter$default`(string: String?): String? {
        return StringsKt__StringsKt.`substringAfter$default`(string, '$', null, 2, null)
    }

    @JvmStatic
    public fun `contains$default`(string: String?, char: Char): Boolean {
        return StringsKt__StringsKt.`contains$default`(string, char, false, 2, null)
    }

    @JvmStatic
    public fun `endsWith$default`(string: String?, suffix: String?): Boolean {
        return StringsKt__StringsJVMKt.`endsWith$default`(string, suffix, false, 2, null)
    }

    @JvmStatic
    public fun `indexOf$default`(sequence: CharSequence?, string: String?): Int {
        return StringsKt__StringsKt.`indexOf$default`(sequence, string, 0, false, 6, null)
    }

    @JvmStatic
    public fun `replace$default`(string: String?, oldValue: String?, newValue: String?): String? {
        return StringsKt__StringsJVMKt.`replace$default`(string, oldValue, newValue, false, 4, null)
    }

    @JvmStatic
    public fun `split$default`(sequence: CharSequence?, delimiters: Array<String?>?, limit: Int, mask: Int): List<*>? {
        return StringsKt__StringsKt.`split$default`(sequence, delimiters, false, limit, mask, null)
    }

    @JvmStatic
    public fun `startsWith$default`(string: String?, prefix: String?): Boolean {
        return StringsKt__StringsJVMKt.`startsWith$default`(string, prefix, false, 2, null)
    }

    @JvmStatic
    public fun `substringAfter$default`(string: String?, delimiter: String?): String? {
        return StringsKt__StringsKt.`substringAfter$default`(string, delimiter, null, 2, null)
    }

    /**
     * Compares ignoring case, so "Abc" equals "aBC"; two nulls compare equal.
     */
    @JvmStatic
    public fun equals(string: String?, other: String?): Boolean {
        return StringsKt__StringsJVMKt.equals(string, other, true)
    }

    @JvmStatic
    public fun isBlank(string: String?): Boolean {
        return StringsKt__StringsJVMKt.isBlank(string)
    }

    /**
     * Returns the index of the last '.', scanning back from the end because mask 6 defaults
     * startIndex to lastIndex. Returns -1 when there is no '.'.
     */
    @JvmStatic
    public fun `lastIndexOf$default`(string: String?): Int {
        return StringsKt__StringsKt.`lastIndexOf$default`(string, '.', 0, false, 6, null)
    }

    @JvmStatic
    public fun `lastIndexOf$default$1`(string: String?): Int {
        return StringsKt__StringsKt.`lastIndexOf$default`(string, " @", 0, false, 6, null)
    }

    /**
     * Left-pads with '0' up to length: "7" padded to 3 gives "007", and a longer input is
     * unchanged.
     */
    @JvmStatic
    public fun padStart(string: String?, length: Int): String? {
        return StringsKt__StringsKt.padStart(string, length, '0')
    }

    /**
     * Case-insensitively compares length chars of string from thisOffset with the start of
     * "Infinity". Returns false when either region runs past its end.
     */
    @JvmStatic
    public fun regionMatches(string: String?, thisOffset: Int, length: Int): Boolean {
        return StringsKt__StringsJVMKt.regionMatches(string, thisOffset, "Infinity", 0, length, true)
    }

    /**
     * repeat(2) gives "[][]"; a negative n makes the helper throw.
     */
    @JvmStatic
    public fun repeat(n: Int): String? {
        return StringsKt__StringsJVMKt.repeat("[]", n)
    }

    /**
     * Keeps the text after the last '.', or "" when there is none: "a.b.c" gives "c". The $default
     * variant below returns the whole string instead.
     */
    @JvmStatic
    public fun substringAfterLast(string: String?): String? {
        return StringsKt__StringsKt.substringAfterLast(string, '.', "")
    }

    @JvmStatic
    public fun `substringAfterLast$default`(string: String?): String? {
        return StringsKt__StringsKt.`substringAfterLast$default`(string, '.', null, 2, null)
    }

    /**
     * Returns the text before the first '!', or the whole string when it has none: "x!y" gives
     * "x".
     */
    @JvmStatic
    public fun `substringBefore$default`(string: String?): String? {
        return StringsKt__StringsKt.`substringBefore$default`(string, '!', null, 2, null)
    }

    @JvmStatic
    public fun `substringBefore$default$1`(string: String?): String? {
        return StringsKt__StringsKt.`substringBefore$default`(string, "#", null, 2, null)
    }

    /**
     * Drops the last "." and everything after it: "a.b.c" gives "a.b".
     */
    @JvmStatic
    public fun `substringBeforeLast$default`(string: String?): String? {
        return StringsKt__StringsKt.`substringBeforeLast$default`(string, ".", null, 2, null)
    }

    /**
     * Removes the first char; an empty string stays empty.
     */
    @JvmStatic
    public fun drop(string: String?): String? = StringsKt___StringsKt.drop(string, 1)

    @JvmStatic
    public fun trim(string: String?): CharSequence? {
        return StringsKt__StringsKt.trim(string)
    }
}
