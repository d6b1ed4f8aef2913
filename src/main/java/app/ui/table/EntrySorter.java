/*
 * Ordering rule for ItemEntry objects, applied through ColumnAssigner's compare.
 */
package app.ui.table;

import app.collections.ColumnAssigner;
import app.filter.ItemEntry;

/**
 * Sorts the entries a tool lists, largest share first.
 */
final class EntrySorter extends ColumnAssigner {

    private EntrySorter() {
    }

    EntrySorter(AccessTag tag) {
        this();
    }

    public boolean compare(Object first, Object second) {
        // The test is strictly greater, so equal shares return false; the tag passed to the
        // constructor is not used.
        return ((ItemEntry) first).percent > ((ItemEntry) second).percent;
    }
}
