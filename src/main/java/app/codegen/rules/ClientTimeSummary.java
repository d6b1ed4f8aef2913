package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryComparator;
import app.graph.RouteEntryTable;
import app.graph.WeightedEntry;
import app.parse.CallNode;
import app.parse.Tally;

/**
 * The ClientTimeSummary class totals the elapsed time of an object's client
 * interactions.
 */
final class ClientTimeSummary extends RouteEntryTable {
    private ClassInfo source;

    public ClientTimeSummary(ClassInfo classInfo) {
        super(classInfo.getSecondSplit());
        source = classInfo;

        CallNode[] summary = source.getSecondSplit().getEntries();
	long total = 0L, timeMs = 0L;
	WeightedEntry[] r = new WeightedEntry[summary.length];

        for(int p = 0; p < summary.length; p++) {
            timeMs = summary[p].getTotal();

            total += timeMs;
            r[p] = new WeightedEntry(summary[p].getSource(), timeMs);
        }

        (new EntryComparator()).sortFirst(r, r.length);
        setEntries(r, r.length);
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
                    key = 36;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
