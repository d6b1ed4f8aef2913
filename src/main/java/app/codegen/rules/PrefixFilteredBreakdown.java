/*
 * Collects the owner's members whose class name does not begin with a decoded prefix, valuing each
 * by its self count. It sorts them and sets the sum of those self counts as the total. Super
 * receives 16 only when the owner has flag 16.
 */
package app.codegen.rules;

import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;

public final class PrefixFilteredBreakdown extends EntryGraph {
    public PrefixFilteredBreakdown(AccessFlags owner) {
        super(owner.hasFlag(16) ? 16 : 0);
        boolean enabled = Config.enabled;
        MemberInfo[] mbs = owner.getMembers();
        int length = mbs.length;
        RouteEntry[] rts = new RouteEntry[length];
        long sum = 0L;
        int count = 0;
        // when enabled and there are members, the first pass skips the bounds check
        boolean first = enabled && length > 0;
        for (int i = 0; first || i < length; i++) {
            first = false;
            MemberInfo mi = mbs[i];
            String name = mi.getClassRef().getName();
            boolean skipped = name.startsWith(decode(""));
            if (!enabled && !skipped) {
                // Outside enabled mode a second decoded prefix is also checked, so a name starting
                // with either one is skipped.
                skipped = name.startsWith(decode(""));
            }
            if (!skipped) {
                // count is the next free slot, so skipped members leave no gap, and sorting and
                // setEntries only see the first count slots.
                rts[count++] = new RouteEntry(mi.getClassRef(), mi.getSelfCount());
                sum += mi.getSelfCount();
            }
        }
        new RouteComparator().sortFirst(rts, count);
        setEntries(rts, count);
        setTotal(sum);
    }

    /**
     * XORs each char with one of five fixed keys chosen by position mod 5, so applying it twice
     * gives back the input.
     */
    private static String decode(String str) {
        char[] ca = str.toCharArray();
        int length = ca.length;
        for (int i = 0; i < length; i++) {
            char ch = ca[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 104;
                    break;
            }
            ca[i] = (char) (ch ^ key);
        }
        return new String(ca);
    }
}
