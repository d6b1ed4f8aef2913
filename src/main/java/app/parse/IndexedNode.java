/*
 * A group member whose index doubles as its level and which exposes public running totals that
 * callers update directly.
 */
package app.parse;

public class IndexedNode extends GroupedNode {
    public long minValue;

    public long maxValue;

    public long sumValue;

    public long countValue;

    public long peakValue;

    public long totalValue;

    public long lastValue;

    public int index;

    public int slot;

    /**
     * The index is passed as the level, so getLabel(true) shows it before the label built from
     * variants.
     */
    public IndexedNode(int index, int variants, GroupNode group) {
        super(decode2("") + variants, group, index);
        this.index = index;
    }

    // Undoes the XOR masking of an embedded string
    private static String decode2(String s) {
        char[] a = s.toCharArray();
        for (int i = 0, j = a.length; i < j; i++)
            a[i] = (char) (a[i] ^ (((i % 5) == 0) ? 40 : ((i % 5) == 1) ? 9 : ((i % 5) == 2) ? 14 : ((i % 5) == 3) ? 119 : 72));
        return new String(a);
    }
}
