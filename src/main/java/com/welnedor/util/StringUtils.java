/*
 * Null-tolerant string helpers. The join variants concatenate array ranges, iterators or iterables
 * with a separator and write null elements as nothing, and isBlank tests for null, empty or
 * whitespace-only text.
 */
package com.welnedor.util;

import java.util.Iterator;

public class StringUtils {
    public static final String EMPTY = "";
    public static String join(Object[] array, char separator) {
        if (array == null) {
            return null;
        } else {
            return join(array, separator, 0, array.length);
        }
    }

    /**
     * Joins indices from startIndex up to but not including endIndex, with the separator before
     * each element after the first. For example, {"a", null, "c"} with ',' gives "a,,c", and an
     * empty or reversed range gives EMPTY.
     */
    public static String join(Object[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            int bufSize = endIndex - startIndex;
            if (bufSize <= 0) {
                return EMPTY;
            } else {
                // Capacity is a guess of 16 characters per element, and the builder grows past it
                // when needed.
                StringBuilder buf = new StringBuilder(bufSize * 16);

                for(int i = startIndex; i < endIndex; ++i) {
                    if (i > startIndex) {
                        buf.append(separator);
                    }

                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }

                return buf.toString();
            }
        }
    }

    /**
     * A single element skips the builder and goes through toString, so a lone null gives EMPTY. A
     * null separator joins the elements with nothing between them.
     */
    public static String join(Iterator<?> iterator, String separator) {
        if (iterator == null) {
            return null;
        } else if (!iterator.hasNext()) {
            return EMPTY;
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return toString(first);
            } else {
                StringBuilder buf = new StringBuilder(256);
                if (first != null) {
                    buf.append(first);
                }

                while(iterator.hasNext()) {
                    if (separator != null) {
                        buf.append(separator);
                    }

                    Object obj = iterator.next();
                    if (obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }

    public static String join(Iterable<?> iterable, String separator) {
        return iterable == null ? null : join(iterable.iterator(), separator);
    }

    private static String toString(Object obj) {
        return obj == null ? EMPTY : obj.toString();
    }

    /**
     * Uses Character.isWhitespace, so null, "" and " \t" are blank while " a" is not.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs != null && (strLen = cs.length()) != 0) {
            for(int i = 0; i < strLen; ++i) {
                if (!Character.isWhitespace(cs.charAt(i))) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }
}
