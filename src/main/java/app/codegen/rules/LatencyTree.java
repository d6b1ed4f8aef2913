/*
 * Builds a grouped ranking of members by child count over wait time, in thousandths. Each entry
 * carries a text column showing both numbers, aligned. A first pass finds the largest of each
 * value to fix the column widths. A second pass keeps members whose wait time exceeds 4, builds
 * their labels and computes the ratio. Kept entries are compacted, sorted and stored, and no total
 * is set.
 */
package app.codegen.rules;

import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;

final class LatencyTree extends EntryGraph {
    public LatencyTree(AccessFlags accessFlags) {
        super(0, 1 << 0);

        MemberInfo[] memberInfos = accessFlags.getMembers();

        // keeps the total time of the current member
        long lastTotal = 0;

        // Starting at MIN_VALUE makes any first value the maximum. With no members, the widths
        // come from the 20-character text of Long.MIN_VALUE.
        long maxChild = Long.MIN_VALUE;
        long maxTotal = Long.MIN_VALUE;

        for (int i = 0; i < memberInfos.length; i++) {
            MemberInfo memberInfo = memberInfos[i];

            long childTime = memberInfo.getChildCount();
            lastTotal = memberInfo.getWaitTime();

            if (maxChild < childTime)
                maxChild = childTime;

            if (maxTotal < lastTotal)
                maxTotal = lastTotal;
        }

        int childWidth = Long.toString(maxChild).length();
        int totalWidth = Long.toString(maxTotal).length();

        RouteEntry[] routeEntries = new RouteEntry[memberInfos.length];

        int p = 0;
        for (int i = 0; i < routeEntries.length; i++) {
            MemberInfo memberInfo = memberInfos[i];

            long ms = memberInfo.getChildCount();
            long mq = memberInfo.getWaitTime();

            // Skipping wait times of 4 or less keeps the divisor positive. For example, a child
            // count of 30 over a wait of 120 gives 250.
            if (mq > 4) {
                // Both numbers are padded to the widths found in the first pass, with the label
                // text between them.
                StringBuffer s = new StringBuffer(3 + childWidth + totalWidth);
                s.append(padLeft(childWidth, Long.toString(ms)));
                s.append(transformDisplayLabel(""));
                s.append(padRight(totalWidth, Long.toString(mq)));

                routeEntries[p++] = new RouteEntry(memberInfo.getClassRef(),
                        (ms * 1000) / mq, s.toString());
            }
        }

        // Copies only the p kept entries, so the sort and setEntries see no null slots.
        RouteEntry[] aux = new RouteEntry[p];
        System.arraycopy(routeEntries, 0, aux, 0, p);

        (new RouteComparator()).sortFirst(aux, aux.length);
        setEntries(aux, aux.length);
    }

    public boolean isGrouped() {
        return true;
    }

    private static String transformDisplayLabel(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars);
    }
}
