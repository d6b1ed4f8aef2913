package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryComparator;
import app.graph.RouteEntryTable;
import app.graph.WeightedEntry;
import app.parse.CallNode;
import app.parse.Tally;

/**
 * The ServerTimeSummary class totals the elapsed time of the interactions
 * targeting an object.
 */
final class ServerTimeSummary extends RouteEntryTable {
    private ClassInfo source;

    public ServerTimeSummary(ClassInfo classInfo) {
        super(classInfo.getFirstSplit());
        source = classInfo;

        CallNode[] summary = source.getFirstSplit().getEntries();
	long total = 0L, tc = 0L;
	WeightedEntry[] p = new WeightedEntry[summary.length];

        for(int i = 0; i < summary.length; i++) {
            tc = summary[i].getTotal();
            total += tc;
            p[i] = new WeightedEntry(summary[i].getSource(), tc);
        }

	(new EntryComparator()).sortFirst(p, p.length);
        setEntries(p, p.length);
	setTotal(total);
    }

    /**
     * Returns the elapsed time of the given tally.
     */
    protected long weightOf(Tally tally) {
        return (tally.getTotalNanos());
    }

    /**
     * Returns the kind of this summary.
     */
    protected String getKind() {
        return decodeString("");
    }

    /**
     * Indicates whether the data is gathered recursively.
     */
    protected boolean isRecursive() {
        return (source.getHandle().hasHeartRate());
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
                    key = 43;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
