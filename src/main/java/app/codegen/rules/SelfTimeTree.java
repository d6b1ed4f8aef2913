/*
 * Ranks members by estimated self time and records the sum of those times as the total. Self time
 * is wait time minus GC time, and minus child count when access flag 16384 is set. The result is
 * scaled by the share left after the library, JVM, JIT and GC shares are removed. Values are
 * rounded, floored at zero and sorted.
 */
package app.codegen.rules;

import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;
import app.parse.Percentiles;

final class SelfTimeTree extends EntryGraph {
    public SelfTimeTree(AccessFlags accessFlags) {
        super(1 << 4);

        MemberInfo[] memberInfos = accessFlags.getMembers();
        boolean adjustChildren = accessFlags.hasFlag(16384);
        long total = 0;

        RouteEntry[] routeEntries = new RouteEntry[memberInfos.length];

        for (int i = 0; i < routeEntries.length; i++) {
            MemberInfo memberInfo = memberInfos[i];
            Percentiles percentiles = memberInfo.getClassRef().getInfo();
            // Shares of 0.1, 0.2, 0.05 and 0.15 leave CL at 0.5. With a wait of 1000, GC time of
            // 100 and no child adjustment, this gives (long)(450 + 0.5) = 450.
            float CL = 1.0f - percentiles.getLibraryShare() -
                    percentiles.getJvmShare() -
                    percentiles.getJitShare() -
                    percentiles.getGcShare();

            long timeSelf = (long) (CL * (memberInfo.getWaitTime() -
                    (!adjustChildren ? 0 : memberInfo.getChildCount()) -
                    memberInfo.getGcTime()) + 0.5f);

            // Large GC or child times can push the estimate below zero, so it is clamped to 0
            // before it is counted.
            if (timeSelf < 0)
                timeSelf = 0;
            routeEntries[i] = new RouteEntry(memberInfo.getClassRef(), timeSelf);

            total += timeSelf;
        }

        (new RouteComparator()).sortFirst(routeEntries, routeEntries.length);
        setEntries(routeEntries, routeEntries.length);
        setTotal(total);
    }
}
