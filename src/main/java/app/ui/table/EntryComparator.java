/*
 * Ordering predicate for CachedEntry values: compare returns true when the first entry should come
 * before the second. Larger sizes come first, and equal sizes fall back to the owner's full name
 * in ascending order.
 */
package app.ui.table;

import app.collections.ColumnAssigner;

final class EntryComparator extends ColumnAssigner {
    private final CachedEntry entry;

    private EntryComparator(CachedEntry entry) {
        this.entry = entry;
    }

    public boolean compare(Object first, Object second) {
        CachedEntry firstEntry = (CachedEntry) first;
        CachedEntry secondEntry = (CachedEntry) second;
        long firstSize = CachedEntry.getSize(firstEntry);
        long secondSize = CachedEntry.getSize(secondEntry);
        if (firstSize > secondSize) {
            return true;
        } else if (secondSize > firstSize) {
            return false;
        } else {
            // Ties are broken by owner full name. Equal sizes with equal names give false in both
            // argument orders.
            int order = CachedEntry.getEntry(firstEntry).getOwner().getFullName().compareTo(CachedEntry.getEntry(secondEntry).getOwner().getFullName());
            return order < 0;
        }
    }

    EntryComparator(CachedEntry entry, LongComparator comparator) {
        this(entry);
    }
}
