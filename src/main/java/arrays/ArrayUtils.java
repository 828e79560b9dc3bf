/*
 * Static helpers for primitive arrays: shared empty arrays, plus binary searches over sorted int
 * and long arrays.
 */
package arrays;

import checks.ExceptionReporter;

public abstract class ArrayUtils {

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    public static final int[] EMPTY_INTS = new int[0];

    /**
     * Searches only the first index elements, which must be in ascending order. It returns the
     * position of a match, or ~insertionPoint when the value is absent. Example: searching 5 in
     * [1,3,7] with index 3 ends with lo=2 and returns -3.
     */
    public static final int binarySearchInt(int index, int value, int[] array) {
        ExceptionReporter.checkNotNull(array, "array");

        int lo = 0;
        int hi = index - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even when lo+hi overflows int.
            int mid = (lo + hi) >>> 1;

            int midInt = array[mid];

            if (midInt < value) {
                lo = mid + 1;
            } else if (midInt > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }

        return ~lo;
    }

    /**
     * Same contract as binarySearchInt, but the arguments come in the order array, length, key.
     */
    public static final int binarySearchLong(long[] array, int index, long value) {
        ExceptionReporter.checkNotNull(array, "array");

        int lo = 0;
        int hi = index - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;

            long midLong = array[mid];

            if (midLong < value) {
                lo = mid + 1;
            } else if (midLong > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
