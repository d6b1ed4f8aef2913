/*
 * Builds one ItemDetails for each member with a nonzero total count. Each entry gives the member's
 * self time as a percentage of its total time, using wall-clock or CPU times depending on a
 * descriptor flag.
 */
package app.filter;

import app.core.Diagnostics;
import app.parse.AccessFlags;
import app.parse.MemberInfo;

import java.util.Vector;

public final class RatioUtil {

    public static boolean hasLinks(AccessFlags descriptor) {
        return ((descriptor != null) ? (descriptor.isValid()) : false);
    }

    public static Vector collectRatios(AccessFlags descriptor) {
        Diagnostics.reportFailure(RatioUtil.hasLinks(descriptor), unscramble(""));
        Vector ratios = new Vector();
        // This one flag test picks wall-clock over CPU times for every member in this call.
        boolean wallClock = descriptor.hasFlag(0x1c00);
        MemberInfo[] list = descriptor.getMembers();
        long self, total;
        MemberInfo member;
        ItemDetails details;
        int i;
        for(i = 0; i < list.length; i++) {
            member = list[i];
            long length = member.getTotalCount();
            if(length > 0L) {
                if(wallClock) {
                    total = member.getTotalWall();
                    self = member.getSelfWall();
                } else {
                    total = member.getTotalCpu();
                    self = member.getSelfCpu();
                }
                details = new ItemDetails();
                // Self 25 and total 200 give 100*25/200 = 12.5; in float arithmetic a total of 0
                // yields Infinity or NaN instead of throwing.
                float percent = 100.0F * self / total;
                details.source = member.getClassRef();
                details.percent = percent;
                // Length holds the member's total count, not a time.
                details.length = length;
                details.marked = true;
                ratios.addElement(details);
            }
        }
        return ratios;
    }

    private RatioUtil() { }

    // Decodes an XOR-masked string.
    private static String unscramble(String input) {
        char[] output = input.toCharArray();
        for(int i = 0, size = output.length; i < size; i++) {
            output[i] ^= (((i % 5) == 0) ? (char)'p' : (((i % 5) == 1) ? (char)'Q' : (((i % 5) == 2) ? (char)'~' : (((i % 5) == 3) ? (char)'Y' : (char)'!'))));
        }
        return new String(output);
    }

}
