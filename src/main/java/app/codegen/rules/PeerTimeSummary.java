package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryComparator;
import app.graph.RouteEntryTable;
import app.graph.WeightedEntry;
import app.parse.CallNode;
import app.parse.Tally;

/**
 * The PeerTimeSummary class totals the elapsed time of an object's peer
 * interactions.
 */
final class PeerTimeSummary extends RouteEntryTable {
    private ClassInfo source;

    public PeerTimeSummary(ClassInfo classInfo) {
        super(classInfo.getThirdSplit());
        source = classInfo;

        CallNode[] summary = classInfo.getThirdSplit().getEntries();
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
                    key = 20;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
