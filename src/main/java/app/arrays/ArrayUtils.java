/*
 * Shared empty array constants, plus binary searches over the sorted prefix of an int or long
 * array that return a match index or the bitwise complement of the insertion point.
 */
package app.arrays;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArrayUtils {

    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    // Returns the index of value among the first size entries, or the complement of its insertion point.
    public static final int binarySearchInt(int size, int value, int[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        int low = 0;
        // The first size entries must be sorted ascending; with size 0 the loop never runs and the
        // result is ~0, that is -1.
        int high = size - 1;
        while(low <= high) {
            // + binds before >>>, so this is (low + high) >>> 1, and the unsigned shift keeps the
            // midpoint correct even if the sum overflows.
            int mid = low + high >>> 1;
            int midValue = array[mid];
            if(midValue < value) {
                low = mid + 1;
            }
            else if(midValue > value) {
                high = mid - 1;
            }
            else {
                return mid;
            }
        }
        // For {1, 3, 5} and value 4, the search ends with low 2 and returns ~2, which is -3;
        // callers get the insertion point back with ~result. With duplicates, any one matching
        // index may be returned.
        return ~low;
    }

    /**
     * Same search over long values, but the array, size and value arguments come in a different
     * order from binarySearchInt.
     */
    public static final int binarySearchLong(long[] array, int size, long value) {
        Intrinsics.checkNotNullParameter(array, "array");
        int low = 0;
        int high = size - 1;
        while(low <= high) {
            int mid = low + high >>> 1;
            long midValue = array[mid];
            long less = midValue < value ? 1L : 0L;
            if(less != 0) {
                low = mid + 1;
            }
            else if(midValue > value) {
                high = mid - 1;
            }
            else {
                return mid;
            }
        }
        return ~low;
    }
}
