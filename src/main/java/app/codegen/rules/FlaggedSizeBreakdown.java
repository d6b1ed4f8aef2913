/*
 * Builds per-member entries valued by a per-mille average of allocation count over total count,
 * with labels padded to the widest size and count. Root flags and FormatOptions.debugMode decide
 * the super flags and whether block time is subtracted from sizes. getGroup later turns the entry
 * at an index into a MergeableGraph built from the root's links. Config.enabled switches between
 * two paths through each loop.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.EntryGraph;
import app.graph.LoopCounter;
import app.graph.MergeableGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.MemberInfo;

final class FlaggedSizeBreakdown extends EntryGraph {
    private ClassInfo info;

    public FlaggedSizeBreakdown(ClassInfo owner) {
        // Each bit is set only by its root flag: flag 2 absent gives 1, flag 4 gives 4, flag 16
        // gives 16, and flag 524288 outside debug mode gives 48.
        super((owner.getRoot().hasFlag(2) ? 0 : 1) | (owner.getRoot().hasFlag(4) ? 4 : 0) | (owner.getRoot().hasFlag(16) ? 16 : 0)
                | (owner.getRoot().hasFlag(524288) && !FormatOptions.debugMode ? 48 : 0), 1);
        boolean enabled = Config.enabled;
        info = owner;
        AccessFlags flags = info.getRoot();
        boolean excludeOverhead = flags.hasFlag(524288);
        if (!enabled) {
            // Outside enabled mode, debug mode turns the overhead exclusion off, which matches the
            // condition used for the super flags.
            excludeOverhead = excludeOverhead && !FormatOptions.debugMode;
        }
        MemberInfo[] mbs = flags.getMembers();
        RouteEntry[] rts = new RouteEntry[mbs.length];
        int sIdx = 0;
        long sSize = Long.MIN_VALUE;
        long sCount = Long.MIN_VALUE;
        if (enabled) {
            // LoopCounter.count is a shared static field, raised once per construction in enabled
            // mode.
            LoopCounter.count++;
        }
        // when enabled and there are members, the first pass of each loop skips the bounds check
        boolean first = enabled && mbs.length > 0;
        for (int i = 0; first || i < mbs.length; i++) {
            first = false;
            MemberInfo mi = mbs[i];
            long size = mi.getAllocCount();
            if (!enabled && excludeOverhead) {
                // Block time is subtracted and the result is clamped at 0: size 40 with block time
                // 55 gives 0.
                size -= mi.getBlockTime();
                if (size < 0L) {
                    size = 0L;
                }
            }
            long count = mi.getTotalCount();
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
        // Each width is the digit count of a maximum; with no members Long.MIN_VALUE gives 20.
        int sizeWidth = Long.toString(sSize).length();
        int countWidth = Long.toString(sCount).length();
        first = enabled && mbs.length > 0;
        for (int i = 0; first || i < mbs.length; i++) {
            first = false;
            MemberInfo mi = mbs[i];
            long size = mi.getAllocCount();
            if (!enabled && excludeOverhead) {
                size -= mi.getBlockTime();
                if (size < 0L) {
                    size = 0L;
                }
            }
            long count = mi.getTotalCount();
            // Members with a total count of zero or less are skipped, which also keeps the
            // division below from dividing by zero.
            if (count > 0L) {
                StringBuffer stringBuffer = new StringBuffer(sizeWidth + countWidth + 3);
                stringBuffer.append(padLeft(sizeWidth, Long.toString(size)));
                stringBuffer.append(decode(""));
                stringBuffer.append(padRight(countWidth, Long.toString(count)));
                // E.g. size 30 over count 4 gives 30000 / 4 = 7500.
                long average = 1000L * size / count;
                rts[sIdx++] = new RouteEntry(mi.getClassRef(), average, stringBuffer.toString());
            }
        }
        // Only the first sIdx slots are sorted and set.
        new RouteComparator().sortFirst(rts, sIdx);
        setEntries(rts, sIdx);
    }

    public boolean isGrouped() {
        return true;
    }

    public boolean hasHeader() {
        // Needs one of the bits in 6291456, and either flags 524288 and 536870912 both present or
        // both absent, or debug mode.
        return info.getRoot().hasAnyFlag(6291456) && (info.getRoot().hasAnyFlag(524288) == info.getRoot().hasAnyFlag(536870912) || FormatOptions.debugMode);
    }

    public String getTitle() {
        return decode("");
    }

    public MergeableGraph getGroup(int index) {
        boolean enabled = Config.enabled;
        Link[] lns = info.getRoot().getLinks();
        // Mask 537395200 is flags 536870912 and 524288 combined. In enabled mode the result is
        // inverted, which picks the other label.
        boolean excludeOverhead = info.getRoot().hasAnyFlag(537395200);
        if (!enabled) {
            excludeOverhead = excludeOverhead && !FormatOptions.debugMode;
        } else {
            excludeOverhead = !excludeOverhead;
        }
        // The group title is a decoded prefix followed by the full name of the class at this entry
        // index.
        ClassRef selected = getClassRef(index);
        MergeableGraph nc = new MergeableGraph(new StringBuffer().append(decode("")).append(selected.getFullName()).toString(),
                excludeOverhead ? decode("")
                : decode(""), false, info.getHandle().hasHeartRate(), 1);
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
            if (!enabled && excludeOverhead) {
                size -= ln.getBlockTime();
                if (size < 0L) {
                    size = 0L;
                }
            }
            long count = ln.getTotalCount();
            // In enabled mode the raw total count is the value.
            long value = count;
            if (!enabled) {
                if (count < 1L) {
                    // Raising the count to 1 lets the per-mille value divide: size 5 with count 0
                    // gives 5000.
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
                    key = 80;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 57;
                    break;
            }
            ca[i] = (char) (ch ^ key);
        }
        return new String(ca);
    }
}
