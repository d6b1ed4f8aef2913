/*
 * Checks ColumnAssigner's sorting through a subclass whose compare says whether the first Long is
 * larger, so sort yields descending order.
 */
package app.collections;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ColumnAssignerTest {

    private static final ColumnAssigner BY_VALUE = new ColumnAssigner() {
        public boolean compare(Object first, Object second) {
            return ((Long) first).longValue() > ((Long) second).longValue();
        }
    };

    @Test
    public void sortsLargestFirst() {
        Object[] values = { 3L, 1L, 4L, 1L, 5L, 9L, 2L, 6L };
        BY_VALUE.sort(values);
        assertArrayEquals(new Object[] { 9L, 6L, 5L, 4L, 3L, 2L, 1L, 1L }, values);
    }

    @Test
    public void sortsOnlyTheFirstEntries() {
        Object[] values = { 1L, 7L, 3L, 100L, 50L };
        // Only the first 3 entries (1, 7, 3) are reordered, to 7, 3, 1; 100 and 50 stay where they
        // were, although they are larger.
        BY_VALUE.sortFirst(values, 3);
        assertArrayEquals(new Object[] { 7L, 3L, 1L, 100L, 50L }, values);
    }
}
