/*
 * Applies the pairing of Comparison to ColumnarTables. Columns are matched by label through
 * indexOfColumn, and the second table's values are reduced by the first's. Columns found only in
 * the first table are negated, and the result is sorted with AbsoluteLengthComparator.
 */
package app.graph;

/**
 * The difference of two columnar tables: one column per label of either table,
 * weighted by the second table's value less the first's.
 */
public final class DiffGraph extends ColumnarTable {
    private ColumnarTable first;
    private ColumnarTable second;

    /**
     * Builds the difference of the two tables.
     */
    public DiffGraph(ColumnarTable a, ColumnarTable b) {
        // Flags are the union of both tables' flags.
        super(a.getFlags() | b.getFlags());
        first = a;
        second = b;

        // Upper bound, reached when no label is shared; setColumns gets only the first count
        // slots. Example: first A=5 and second A=8, B=2 give A=3 and B=2.
        WeightedMember[] columns = new WeightedMember[a.size() + b.size()];
        int count = 0;
        for (int i = 0; i < b.size(); i++) {
            int j = a.indexOfColumn(b.getLabel(i));
            long weight = b.getValue(i) - ((j < 0) ? 0L : a.getValue(j));
            columns[count++] = new WeightedMember(b.getColumn(i), weight);
        }
        // columns only the first table holds
        for (int j = 0; j < a.size(); j++) {
            if (b.indexOfColumn(a.getLabel(j)) < 0) {
                columns[count++] = new WeightedMember(a.getColumn(j), -a.getValue(j));
            }
        }
        new AbsoluteLengthComparator().sortFirst(columns, count);
        setColumns(columns, count);
    }

    public boolean hasHeader() {
        return first.hasHeader() || second.hasHeader();
    }

    public String getTitle() {
        return (first.getTitle() != null) ? first.getTitle() : second.getTitle();
    }

    /**
     * Returns the merged groups of the column's label in both tables, or null if neither has one.
     */
    public MergeableGraph getGroup(int index) {
        String name = getLabel(index);
        int i = first.indexOfColumn(name);
        int j = second.indexOfColumn(name);
        MergeableGraph a = (i < 0) ? null : first.getGroup(i);
        MergeableGraph b = (j < 0) ? null : second.getGroup(j);
        if (a == null && b == null) {
            return null;
        }
        // One side is null when the label exists in only one table.
        return new MergeableGraph(a, b);
    }
}
