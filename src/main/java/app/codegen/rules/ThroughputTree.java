/*
 * Computes the same self-time estimate as the self-time tree, plus the whole wait time scaled by
 * the same share. It ranks members by self time over that scaled wait, in thousandths, with a
 * padded column showing both values. A first pass caches both numbers per member and tracks their
 * maxima for the column widths. A second pass keeps members whose scaled wait exceeds 20. Kept
 * entries are compacted, sorted and stored as a grouped list with no total.
 */
package app.codegen.rules;

import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;
import app.parse.Percentiles;

final class ThroughputTree extends EntryGraph {
    public ThroughputTree(AccessFlags accessFlags) {
        super(0, 1 << 0);

        MemberInfo[] memberInfos = accessFlags.getMembers();
        boolean adjustChildren = accessFlags.hasFlag(16384);

        // Caches both values so the second pass reuses them once the widths are known.
        long[] selfTimes = new long[memberInfos.length];
        long[] totalTimes = new long[memberInfos.length];

        long maxSelf = Long.MIN_VALUE;
        long maxTotal = Long.MIN_VALUE;

        for (int i = 0; i < memberInfos.length; i++) {
            MemberInfo memberInfo = memberInfos[i];

            Percentiles percentiles = memberInfo.getClassRef().getInfo();
            float CL = 1.0f - percentiles.getLibraryShare() -
                    percentiles.getJvmShare() -
                    percentiles.getJitShare() -
                    percentiles.getGcShare();
            // Rounded by adding 0.5 before the cast, then clamped at zero below.
            long timeSelf = (long) (CL * (memberInfo.getWaitTime() -
                    (!adjustChildren ? 0 : memberInfo.getChildCount()) -
                    memberInfo.getGcTime()) + 0.5f);
            if (timeSelf < 0)
                timeSelf = 0;

            // Scales the whole wait time without subtracting GC or child time. For example, CL 0.5
            // with a wait of 1000 gives 500, and a self time of 450 then ranks as 450 * 1000 / 500
            // = 900.
            long timeQueued = (long) (CL * memberInfo.getWaitTime() + 0.5f);

            if (maxSelf < timeSelf)
                maxSelf = timeSelf;
            if (maxTotal < timeQueued)
                maxTotal = timeQueued;

            selfTimes[i] = timeSelf;
            totalTimes[i] = timeQueued;
        }

        int selfWidth = Long.toString(maxSelf).length();
        int totalWidth = Long.toString(maxTotal).length();

        RouteEntry[] routeEntries = new RouteEntry[memberInfos.length];

        int p = 0;
        for (int i = 0; i < routeEntries.length; i++) {
            MemberInfo memberInfo = memberInfos[i];

            long ms = selfTimes[i];
            long mq = totalTimes[i];

            // The threshold of 20 keeps the divisor positive and drops members with a scaled wait
            // of 20 or less.
            if (mq > 20) {
                StringBuffer s = new StringBuffer(3 + selfWidth + totalWidth);
                s.append(padLeft(selfWidth, Long.toString(ms)));
                s.append(transformDisplayLabel(""));
                s.append(padRight(totalWidth, Long.toString(mq)));

                routeEntries[p++] = new RouteEntry(memberInfo.getClassRef(),
                        (ms * 1000) / mq, s.toString());
            }
        }

        // Trims to the p kept entries so that no null slots reach the sort.
        RouteEntry[] aux = new RouteEntry[p];
        System.arraycopy(routeEntries, 0, aux, 0, p);

        (new RouteComparator()).sortFirst(aux, aux.length);
        setEntries(aux, aux.length);
    }

    public boolean isGrouped() {
        return true;
    }

    /**
     * Positional five-mask XOR, so applying it twice restores the input.
     */
    private static String transformDisplayLabel(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 93;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars);
    }
}
