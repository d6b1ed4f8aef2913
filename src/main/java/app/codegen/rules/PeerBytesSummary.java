package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryComparator;
import app.graph.RouteEntryTable;
import app.graph.WeightedEntry;
import app.parse.CallNode;
import app.parse.Tally;

/**
 * The PeerBytesSummary class totals the byte counts of an object's peer
 * interactions.
 */
final class PeerBytesSummary extends RouteEntryTable {
    private ClassInfo source;

    public PeerBytesSummary(ClassInfo classInfo) {
        super(classInfo.getThirdSplit());
        source = classInfo;

        CallNode[] summary = classInfo.getThirdSplit().getEntries();
	long total = 0L, tc = 0L;
	WeightedEntry[] p = new WeightedEntry[summary.length];

	for(int i = 0; i < summary.length; i++) {
	    tc = summary[i].getCount();

	    p[i] = new WeightedEntry(summary[i].getSource(), tc);
	    total += tc;
	}

	(new EntryComparator()).sortFirst(p, p.length);
        setEntries(p, p.length);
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
                    key = 83;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
