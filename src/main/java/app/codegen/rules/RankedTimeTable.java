package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.MergeableGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.MemberInfo;

/**
 * The RankedTimeTable class lists each linked class with its elapsed time and
 * call count, ranked by the average time per call. Classes with fewer than
 * three calls are left out.
 */
final class RankedTimeTable extends EntryGraph {
    private ClassInfo source;

    public RankedTimeTable(ClassInfo classInfo) {
        super(0, 1);
        source = classInfo;
        int dim = 0;
        MemberInfo[] l;
        RouteEntry[] r;
        long cw;
        long ct;
        int timeWidth;
        int countWidth;
        long maxTime;
        long maxCalls;
        long avg_ms;

        l = source.getRoot().getMembers();
        r = new RouteEntry[l.length];

	maxTime = maxCalls = Long.MIN_VALUE;

        // find the widest values so that the labels line up
        for (int p = 0; p < l.length; p++) {
            MemberInfo member = l[p];
            cw = member.getTotalWall();
            if (cw < 0L)
                cw = 0L;
            ct = member.getTotalCount();

            if (cw > maxTime)
                maxTime = cw;
            if (ct > maxCalls)
                maxCalls = ct;
        }

        timeWidth = Long.toString(maxTime).length();
        countWidth = Long.toString(maxCalls).length();

        for (int p = 0; p < l.length; p++) {
            MemberInfo member = l[p];
            cw = member.getTotalWall();
            if (cw < 0L)
                cw = 0L;
            ct = member.getTotalCount();

            if (ct > 2L) {
                StringBuffer result = new StringBuffer(timeWidth + countWidth + 3);
                result.append(padLeft(timeWidth, Long.toString(cw)));
                result.append(decodeString(""));
                result.append(padRight(countWidth, Long.toString(ct)));
                avg_ms = 1000L * cw / ct;
                r[dim++] = new RouteEntry(member.getClassRef(), avg_ms, result.toString());
            }
        }

        (new RouteComparator()).sortFirst(r, dim);
        setEntries(r, dim);
    }

    /**
     * Indicates that this view shows averaged values.
     */
    public boolean isGrouped() {
        return (true);
    }

    /**
     * Indicates if this view is applicable to the class.
     */
    public boolean hasHeader() {
        return (source.getRoot().hasFlag(83886080));
    }

    /**
     * Returns the label of this view.
     */
    public String getTitle() {
        return decodeString("");
    }

    /**
     * Creates a new graph representing the outgoing edges from one of the
     * nodes, weighted by the average time per call.
     */
    public MergeableGraph getGroup(int sourceIndex) {
        Link[] links = source.getRoot().getLinks();
        ClassRef iref = getClassRef(sourceIndex);
        ClassRef c;
        Link link;
        long timeMs;
        long msgTotal;

        MergeableGraph result =
            new MergeableGraph(decodeString("") + iref.getName(), decodeString(""), false,
                source.getHandle().hasHeartRate(), 1);

        for (int p = 0; p < links.length; p++) {
            link = links[p];
            if (link.getSource().getClassRef() == iref) {
                c = link.getTarget().getClassRef();
                timeMs = link.getWallTime();
                if (timeMs < 0L)
                    timeMs = 0L;
                msgTotal = link.getTotalCount();
                if (msgTotal < 1L)
                    msgTotal = 1L;
                result.addItem(c, timeMs * 1000L / msgTotal);
            }
        }

        result.finish();
        return (result);
    }

    /**
     * Reverses the XOR masking applied to the embedded strings.
     */
    private static String decodeString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
