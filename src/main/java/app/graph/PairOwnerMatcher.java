/*
 * Applies the pairing of Comparison to EntryTables matched by indexOfEntry. Shared rows and rows
 * only in the second table take the second value less the first, counting a missing first value as
 * zero. Rows only in the first table take the negated first value. All rows are sorted with
 * AbsoluteEntryComparator before setEntries.
 */
package app.graph;

/**
 * The difference of two entry tables: one row per entry name of either table,
 * weighted by the second table's value less the first's.
 */
public final class PairOwnerMatcher extends EntryTable {
    private EntryTable first;
    private EntryTable second;

    /**
     * Builds the difference of the two tables.
     */
    public PairOwnerMatcher(EntryTable a, EntryTable b) {
        super(a.getFlags() | b.getFlags());
        first = a;
        second = b;

        // Room for every row of both tables; count ends lower when labels are shared. Example:
        // first K=6 and second K=6 give one row, K=0.
        WeightedEntry[] rows = new WeightedEntry[a.size() + b.size()];
        int count = 0;
        for (int i = 0; i < b.size(); i++) {
            int j = a.indexOfEntry(b.getLabel(i));
            long weight = b.getValue(i) - ((j < 0) ? 0L : a.getValue(j));
            rows[count++] = new WeightedEntry(b.getEntryKey(i), weight);
        }
        // rows only the first table holds
        for (int j = 0; j < a.size(); j++) {
            if (b.indexOfEntry(a.getLabel(j)) < 0) {
                rows[count++] = new WeightedEntry(a.getEntryKey(j), -a.getValue(j));
            }
        }
        new AbsoluteEntryComparator().sortFirst(rows, count);
        setEntries(rows, count);
    }

    public boolean hasHeader() {
        return first.hasHeader() || second.hasHeader();
    }

    public String getTitle() {
        // The first table's title is used unless it is null.
        return (first.getTitle() != null) ? first.getTitle() : second.getTitle();
    }

    /**
     * Returns the merged groups of the row's entry in both tables, or null if neither has one.
     */
    public MergeableGraph getGroup(int index) {
        String name = getLabel(index);
        int i = first.indexOfEntry(name);
        int j = second.indexOfEntry(name);
        MergeableGraph a = (i < 0) ? null : first.getGroup(i);
        MergeableGraph b = (j < 0) ? null : second.getGroup(j);
        if (a == null && b == null) {
            return null;
        }
        // Either side may be null here, when the entry exists in only one table.
        return new MergeableGraph(a, b);
    }
}
