package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryComparator;
import app.graph.RouteEntryTable;
import app.graph.WeightedEntry;
import app.parse.CallNode;
import app.parse.Tally;

/**
 * The ClientBytesSummary class totals the byte counts of an object's client
 * interactions.
 */
final class ClientBytesSummary extends RouteEntryTable {
    private ClassInfo source;

    public ClientBytesSummary(ClassInfo classInfo) {
        super(classInfo.getSecondSplit());
        source = classInfo;

        CallNode[] summary = source.getSecondSplit().getEntries();
	long total = 0L, tc = 0L;
	WeightedEntry[] r = new WeightedEntry[summary.length];

	for(int i = 0; i < summary.length; i++) {
	    tc = summary[i].getCount();

	    r[i] = new WeightedEntry(summary[i].getSource(), tc);
	    total += tc;
	}

	(new EntryComparator()).sortFirst(r, r.length);
        setEntries(r, r.length);
	setTotal(total);
    }

    /**
     * Returns the byte count of the given tally.
     */
    protected long weightOf(Tally tally) {
        return (tally.getCount());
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
                    key = 13;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
