/*
 * Lists every member of the owner's root with its allocation count as the value, sorts the entries
 * and records the sum of those counts as the total. The ClassInfo is kept in source, and hasHeader
 * reports no header.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.MemberInfo;

final class DeepSizeBreakdown extends EntryGraph {
    private ClassInfo source;

    public DeepSizeBreakdown(ClassInfo owner) {
        super(0);
        source = owner;
        MemberInfo[] mbs = source.getRoot().getMembers();
        int length = mbs.length;
        RouteEntry[] rts = new RouteEntry[length];
        long sum = 0L;
        // when enabled and there are members, the first pass skips the bounds check
        boolean first = Config.enabled && length > 0;
        for (int i = 0; first || i < length; i++) {
            first = false;
            MemberInfo mi = mbs[i];
            long size = mi.getAllocCount();
            // Entries fill the array by member index, one per member, so no trimming is needed
            // before sorting.
            rts[i] = new RouteEntry(mi.getClassRef(), size);
            sum += size;
        }
        new RouteComparator().sortFirst(rts, length);
        setEntries(rts, length);
        setTotal(sum);
    }

    public boolean hasHeader() {
        return false;
    }
}
