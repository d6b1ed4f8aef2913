/*
 * Builds per-member entries valued by a per-mille average, with labels padded to the widest size
 * and count, and in getGroup builds a MergeableGraph for an entry from the root's links. In
 * enabled mode the count is just the allocation count and group values are raw allocation counts.
 * Otherwise the count is the member's or link's total count, negative sizes become 0, and group
 * values are per-mille averages. Super always gets 16.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.MergeableGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.MemberInfo;

final class ShallowSizeBreakdown extends EntryGraph {
    private ClassInfo source;

    public ShallowSizeBreakdown(ClassInfo owner) {
        super(16, 1);
        boolean enabled = Config.enabled;
        source = owner;
        MemberInfo[] mbs = source.getRoot().getMembers();
        RouteEntry[] rts = new RouteEntry[mbs.length];
        int sIdx = 0;
        // Long.MIN_VALUE lets any real value replace the start.
        long sSize = Long.MIN_VALUE;
        long sCount = Long.MIN_VALUE;
        // when enabled and there are members, the first pass of each loop skips the bounds check
        boolean first = enabled && mbs.length > 0;
        for (int i = 0; first || i < mbs.length; i++) {
            first = false;
            MemberInfo mi = mbs[i];
            long size = mi.getAllocCount();
            // Because count starts as size, in enabled mode each average is 1000 for a positive
            // size: 42 over 42 gives 1000.
            long count = size;
            if (!enabled) {
                if (size < 0L) {
                    size = 0L;
                }
                count = mi.getTotalCount();
            }
            if (!enabled) {
                if (size > sSize) {
                    sSize = size;
                }
                if (count > sCount) {
                    sCount = count;
                }
            } else {
                sSize = Math.max(sSize, size);
                sCount = Math.max(sCount, count);
            }
        }
        // Each width is the digit count of a maximum, e.g. a largest count of 987 gives 3.
        int sizeWidth = Long.toString(sSize).length();
        int countWidth = Long.toString(sCount).length();
        first = enabled && mbs.length > 0;
        for (int i = 0; first || i < mbs.length; i++) {
            first = false;
            MemberInfo mi = mbs[i];
            long size = mi.getAllocCount();
            long count = size;
            if (!enabled) {
                if (size < 0L) {
                    size = 0L;
                }
                count = mi.getTotalCount();
            }
            // Only positive counts become entries, which keeps the division below from dividing by
            // zero.
            if (count > 0L) {
                StringBuffer stringBuffer = new StringBuffer(sizeWidth + countWidth + 3);
                stringBuffer.append(padLeft(sizeWidth, Long.toString(size)));
                stringBuffer.append(decode(""));
                stringBuffer.append(padRight(countWidth, Long.toString(count)));
                // E.g. size 9 over count 4 gives 9000 / 4 = 2250.
                long average = 1000L * size / count;
                rts[sIdx++] = new RouteEntry(mi.getClassRef(), average, stringBuffer.toString());
            }
        }
        new RouteComparator().sortFirst(rts, sIdx);
        setEntries(rts, sIdx);
    }

    public boolean isGrouped() {
        return true;
    }

    public boolean hasHeader() {
        // True when any bit of mask 69206016 is set on the root.
        return source.getRoot().hasAnyFlag(69206016);
    }

    public String getTitle() {
        return decode("");
    }

    public MergeableGraph getGroup(int index) {
        boolean enabled = Config.enabled;
        Link[] lns = source.getRoot().getLinks();
        ClassRef selected = getClassRef(index);
        // The group title is a decoded prefix followed by the full name of the class at this entry
        // index.
        MergeableGraph nc = new MergeableGraph(new StringBuffer().append(decode("")).append(selected.getFullName()).toString(),
                decode(""), false, source.getHandle().hasHeartRate(), 1);
        int length = lns.length;
        // when enabled, the first pass skips the bounds check
        boolean first = enabled;
        for (int i = 0; first || i < length; i++) {
            first = false;
            Link ln = lns[i];
            ClassRef ref = ln.getSource().getClassRef();
            if (!enabled) {
                // Outside enabled mode, only links whose source class is the selected one
                // (compared by identity) are used, and each is keyed by its target class.
                if (ref != selected) {
                    continue;
                }
                ref = ln.getTarget().getClassRef();
            }
            long size = ln.getAllocCount();
            long count = size;
            if (!enabled) {
                if (size < 0L) {
                    size = 0L;
                }
                count = ln.getTotalCount();
            }
            long value = count;
            if (!enabled) {
                if (count < 1L) {
                    // Raising the count to 1 lets the per-mille value divide: size 7 with count 0
                    // gives 7000.
                    count = 1L;
                }
                value = 1000L * size / count;
            }
            nc.addItem(ref, value);
        }
        // finish is called once all items are added and before the graph is returned.
        nc.finish();
        return nc;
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
                    key = 42;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 61;
                    break;
            }
            ca[i] = (char) (ch ^ key);
        }
        return new String(ca);
    }
}
