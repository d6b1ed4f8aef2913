/*
 * Builds a signed difference from two EntryGraphs matched by label. A class in the second graph
 * gets its value less the first's, or its full value when the first lacks it. A class found only
 * in the first graph gets its value negated. Rows are sorted with AbsoluteRouteComparator, and
 * groups and details are looked up by label in both graphs and merged.
 */
package app.graph;

/**
 * The difference of two route entry graphs: one row per class name of either graph,
 * weighted by the second graph's value less the first's.
 */
public final class Comparison extends EntryGraph {
    private EntryGraph first;
    private EntryGraph second;

    /**
     * Builds the difference of the two graphs.
     */
    public Comparison(EntryGraph a, EntryGraph b) {
        // Flags are the union of both graphs' flags; the mode comes from the first graph only.
        super(a.getFlags() | b.getFlags(), a.getMode());
        first = a;
        second = b;

        // Sized for the case where no label is shared; count tracks the slots used. Example: first
        // X=10, Y=4 and second X=7, Z=3 give X=-3, Z=3, Y=-4.
        RouteEntry[] rows = new RouteEntry[a.size() + b.size()];
        int count = 0;
        for (int i = 0; i < b.size(); i++) {
            int j = a.indexOfName(b.getLabel(i));
            long weight = b.getValue(i) - ((j < 0) ? 0L : a.getValue(j));
            rows[count++] = new RouteEntry(b.getClassRef(i), weight);
        }
        // rows only the first graph holds
        for (int j = 0; j < a.size(); j++) {
            if (b.indexOfName(a.getLabel(j)) < 0) {
                rows[count++] = new RouteEntry(a.getClassRef(j), -a.getValue(j));
            }
        }
        new AbsoluteRouteComparator().sortFirst(rows, count);
        setEntries(rows, count);
    }

    public boolean hasHeader() {
        return first.hasHeader() || second.hasHeader();
    }

    public String getTitle() {
        return (first.getTitle() != null) ? first.getTitle() : second.getTitle();
    }

    /**
     * Returns the merged groups of the row's class in both graphs, or null if neither has one.
     */
    public MergeableGraph getGroup(int index) {
        String name = getLabel(index);
        int i = first.indexOfName(name);
        int j = second.indexOfName(name);
        MergeableGraph a = (i < 0) ? null : first.getGroup(i);
        MergeableGraph b = (j < 0) ? null : second.getGroup(j);
        if (a == null && b == null) {
            return null;
        }
        // One side is null when the class appears in only one graph.
        return new MergeableGraph(a, b);
    }

    /**
     * Returns the merged details of the row's class in both graphs, or null if neither has one.
     */
    public PairWeightTable getDetail(int index) {
        String name = getLabel(index);
        int i = first.indexOfName(name);
        int j = second.indexOfName(name);
        PairWeightTable a = (i < 0) ? null : first.getDetail(i);
        PairWeightTable b = (j < 0) ? null : second.getDetail(j);
        if (a == null && b == null) {
            return null;
        }
        return new PairWeightTable(a, b);
    }
}
