/*
 * Builds a sorted list of entries from the owner's members. A first pass finds the largest
 * allocation count and the largest sum of block time plus allocation count. A second pass uses the
 * digit counts of those maxima to format a label for each qualifying member and gives it a
 * per-mille ratio as its value. Only members whose combined count exceeds 2 become entries, and
 * the array is trimmed to them before it is sorted and passed to setEntries.
 */
package app.codegen.rules;

import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;

final class CumulativeSizeBreakdown extends EntryGraph {
    public CumulativeSizeBreakdown(AccessFlags owner) {
        super(0, 1);
        boolean enabled = Config.enabled;
        MemberInfo[] mbs = owner.getMembers();
        int length = mbs.length;
        RouteEntry[] rts = new RouteEntry[length];
        int sIdx = 0;
        // Long.MIN_VALUE lets any real value replace the start. With no members it stays, and its
        // 20-character string sets the widths.
        long sSize = Long.MIN_VALUE;
        long sCount = Long.MIN_VALUE;
        // when enabled and there are members, the first pass of each loop skips the bounds check
        boolean first = enabled && length > 0;
        for (int i = 0; first || i < mbs.length; i++) {
            first = false;
            MemberInfo mi = mbs[i];
            long size = mi.getAllocCount();
            // The combined count is block time plus allocation count, e.g. 30 + 70 = 100.
            long count = mi.getBlockTime() + size;
            if (!enabled) {
                if (size > sSize) {
                    sSize = size;
                }
                if (count > sCount) {
                    sCount = count;
                }
            } else {
                // Math.max gives the same maxima as the if-based branch above; the two modes
                // differ only in how the loop is entered.
                sSize = Math.max(sSize, size);
                sCount = Math.max(sCount, count);
            }
        }
        // Each width is the digit count of a maximum, e.g. a largest size of 12345 gives 5.
        int sizeWidth = Long.toString(sSize).length();
        int countWidth = Long.toString(sCount).length();
        first = enabled && length > 0;
        for (int i = 0; first || i < length; i++) {
            first = false;
            MemberInfo mi = mbs[i];
            long size = mi.getAllocCount();
            long count = mi.getBlockTime() + size;
            // Requiring a count above 2 also keeps the division below from dividing by zero.
            if (count > 2L) {
                StringBuffer stringBuffer = new StringBuffer(sizeWidth + countWidth + 3);
                // Sizes go through padLeft and counts through padRight, using the widths taken
                // from the maxima.
                stringBuffer.append(padLeft(sizeWidth, Long.toString(size)));
                stringBuffer.append(decode(""));
                stringBuffer.append(padRight(countWidth, Long.toString(count)));
                // The ratio is a truncated per-mille share of size in count: size 70 and count 100
                // give 700.
                long ratio = 1000L * size / count;
                rts[sIdx++] = new RouteEntry(mi.getClassRef(), ratio, stringBuffer.toString());
            }
        }
        // Copying only the sIdx filled slots means the sorted array has no null tail.
        RouteEntry[] nrts = new RouteEntry[sIdx];
        System.arraycopy(rts, 0, nrts, 0, sIdx);
        new RouteComparator().sortFirst(nrts, sIdx);
        setEntries(nrts, sIdx);
    }

    public boolean isGrouped() {
        return true;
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
                    key = 81;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 105;
                    break;
            }
            ca[i] = (char) (ch ^ key);
        }
        return new String(ca);
    }
}
