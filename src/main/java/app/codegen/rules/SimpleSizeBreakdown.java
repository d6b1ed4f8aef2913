/*
 * Lists every member of the owner with its allocation count as the value, sorts the entries and
 * sets the sum of those counts as the total. Super always gets 16.
 */
package app.codegen.rules;

import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;

final class SimpleSizeBreakdown extends EntryGraph {
    public SimpleSizeBreakdown(AccessFlags owner) {
        super(16);
        MemberInfo[] mbs = owner.getMembers();
        int length = mbs.length;
        RouteEntry[] rts = new RouteEntry[length];
        long sum = 0L;
        // when enabled and there are members, the first pass skips the bounds check
        boolean first = Config.enabled && length > 0;
        for (int i = 0; first || i < length; i++) {
            first = false;
            MemberInfo mi = mbs[i];
            // Each slot matches its member index, so all length entries are filled and none need
            // trimming.
            rts[i] = new RouteEntry(mi.getClassRef(), mi.getAllocCount());
            sum += mi.getAllocCount();
        }
        new RouteComparator().sortFirst(rts, length);
        setEntries(rts, length);
        setTotal(sum);
    }
}
