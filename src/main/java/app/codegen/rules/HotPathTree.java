/*
 * Ranks each member of the class info root by the summed call counts of those callers whose class
 * name matches a fixed label. When the member's own class has that label, it leaves out one caller
 * chosen by findHottestCaller. The constructor passes flag-dependent bits to the base class and
 * finishes the root before reading its members. It then sorts the entries and records their sum as
 * the total. getDetail repeats the same filtering for one member and spreads the counts over the
 * callers' owners. findHottestCaller matches caller counts against the member's total and uses a
 * tighter tolerance when root flag 1 is set.
 */
package app.codegen.rules;

import app.core.Diagnostics;
import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.PairWeightTable;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.MemberInfo;
import java.util.Enumeration;

final class HotPathTree extends EntryGraph {
    private ClassInfo classInfo;

    public HotPathTree(ClassInfo info) {
        // Passes 3 when root flag 1 is clear and 1 when it is set.
        super((!info.getRoot().hasFlag(1) ? 1 << 1 : 0) | (1 << 0));
        this.classInfo = info;

        // The root is finished before getMembers is read below; keep this order.
        info.getRoot().finish();

        MemberInfo[] members = classInfo.getRoot().getMembers();

        RouteEntry[] routeEntries = new RouteEntry[members.length];

        long total = 0;
        for (int i = 0; i < routeEntries.length; i++) {
            ClassRef classRef = members[i].getClassRef();

            long totalCount = 0;

            // bestLink is null when the member's class name differs from the label, and then the
            // skip below never fires.
            Link bestLink = (!classRef.getName().equals(transformDisplayLabel("")) ? null
                    : findHottestCaller(members[i]));

            Enumeration e = members[i].getCallers().elements();

            while (e.hasMoreElements()) {
                Link link = (Link) e.nextElement();

                // the hottest caller is left out of the count
                if (link == bestLink) {
                    continue;
                }

                // Only callers carrying the label contribute. For example, matching callers of 12,
                // 5 and 3, with 12 as the hottest, give 8.
                if (!link.getSource().getClassRef().getName()
                        .equals(transformDisplayLabel("")))
                    continue;

                totalCount += link.getTotalCount();
            }

            total += totalCount;

            // The entry index follows the member index, so every member gets an entry, even one
            // with a zero count.
            routeEntries[i] = new RouteEntry(classRef, totalCount);
        }

        (new RouteComparator()).sortFirst(routeEntries, routeEntries.length);
        setEntries(routeEntries, routeEntries.length);
        setTotal(total);
    }

    public boolean hasHeader() {
        // A header is shown only when root flag 2097152 is set.
        return classInfo.getRoot().hasFlag(2097152);
    }

    public String getTitle() {
        return transformDisplayLabel("");
    }

    public PairWeightTable getDetail(int pos) {
        MemberInfo[] memberInfos = classInfo.getRoot().getMembers();

        MemberInfo memberInfo = null;

        ClassRef classRef = getClassRef(pos);

        PairWeightTable focusTable = new PairWeightTable(new StringBuffer()
                .append(transformDisplayLabel("")).append(classRef.getName()).toString(),
                transformDisplayLabel(""));

        int i = 0;
        while (i < memberInfos.length) {
            // Finds the member by identity against the ClassRef of the chosen entry.
            if (memberInfos[i].getClassRef() == classRef) {
                memberInfo = memberInfos[i];
                break;
            }
            i++;
        }

        // Hands Diagnostics the condition that a member with this ClassRef was found, before its
        // callers are read.
        Diagnostics.reportFailure(memberInfo != null,
                transformDisplayLabel(""));

        Link bestCaller = (!classRef.getName().equals(transformDisplayLabel("")) ? null
                : findHottestCaller(memberInfo));

        Enumeration e = memberInfos[i].getCallers().elements();
        while (e.hasMoreElements()) {
            Link link = (Link) e.nextElement();

            if (link == bestCaller)
                continue;

            ClassRef callerClass = link.getSource().getClassRef();

            if (!callerClass.getName()
                    .equals(transformDisplayLabel("")))
                continue;

            // Weights are keyed by the caller class's owner, so callers from classes that share an
            // owner add into one row.
            focusTable.addWeight(callerClass.getOwner(), link.getTotalCount());
        }

        focusTable.finalizeEntries();

        return focusTable;
    }

    private Link findHottestCaller(MemberInfo memberInfo) {
        // The member's own total is the target that each caller's count is compared against.
        long threadCount = memberInfo.getTotalCount();

        // a caller of the matching category with the same count, or with a single call, is taken at once
        Enumeration e = memberInfo.getCallers().elements();
        while (e.hasMoreElements()) {
            Link link = (Link) e.nextElement();
            if (!link.getSource().getClassRef().getName()
                    .equals(transformDisplayLabel("")))
                continue;

            if (link.getTotalCount() == threadCount || link.getTotalCount() == 1)
                return link;
        }

        Link bestLink = null;
        double bestRatio = 1.0d;

        boolean ambiguous = false;

        // Tolerance on the relative difference is 0.125 normally and 0.0875 when root flag 1 is
        // set.
        double threshold = (!classInfo.getRoot().hasFlag(1) ? 0.125d : 0.0875d);

        // otherwise the caller whose count is relatively closest wins; two exact matches give no result
        e = memberInfo.getCallers().elements();
        while (e.hasMoreElements()) {
            Link link = (Link) e.nextElement();
            boolean inSystemPath = link.getSource().getClassRef()
                    .getName().equals(transformDisplayLabel(""));
            if (!inSystemPath)
                continue;

            // m is the absolute difference, and ratio divides it by the sum plus one. A member at
            // 100 and a caller at 90 give 10/191, about 0.052, which passes either threshold. A
            // caller at 70 gives 30/171, about 0.175, which is rejected.
            double m = (link.getTotalCount() >= threadCount ? link.getTotalCount() - threadCount
                    : threadCount - link.getTotalCount());

            double ratio = m / (threadCount + link.getTotalCount() + 1);
            if (ratio < threshold) {
                if ((ratio == 0d) && (bestRatio == 0d)) {
                    ambiguous = true;
                }
                // The strict less-than keeps the earliest caller among equal ratios. bestRatio
                // starts at 1.0, above both thresholds, so the first caller under the threshold
                // always becomes the candidate.
                if (ratio < bestRatio) {
                    bestLink = link;
                    bestRatio = ratio;
                }
            }
        }

        return (ambiguous ? null : bestLink);
    }

    /**
     * Same positional five-mask XOR as in the other trees, with its own masks, so applying it
     * twice restores the input.
     */
    private static String transformDisplayLabel(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 2;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars);
    }
}
