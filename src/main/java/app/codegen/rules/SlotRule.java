/*
 * Claims entries flagged 0x4000, the same flag ExtendedFlagRule tests, and shows them as a
 * SimpleSizeBreakdown inside a RowTable. The two match methods test the flag on parse nodes and on
 * class info roots. createHandler builds the breakdown from the root. createPlan wraps one
 * breakdown, and createComparison puts two of them in a Comparison, both casting what
 * createHandler returns.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.Comparison;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.RowTable;

/**
 * {@link Profile} for entries whose flags carry bit 0x4000.
 *
 * <p>{@link #createHandler} builds a {@link SimpleSizeBreakdown};
 * {@link #createComparison} compares two of them with a {@link Comparison}.
 */
public final class SlotRule extends Profile {

    /**
     * The labels are decoded during construction and passed to Profile together with a literal
     * space.
     */
    public SlotRule() {
        super(decode(""), decode(""),
              decode(""),
              " ");
    }

    @Override
    public boolean matchesNode(ParseState node) {
        // A null node or descriptor short-circuits to false.
        return node != null && node.getDescriptor() != null
            && node.getDescriptor().hasFlag(0x4000);
    }

    @Override
    public boolean matchesNetwork(ClassInfo info) {
        // Same flag test on the class info root.
        return info != null && info.getRoot() != null
            && info.getRoot().hasFlag(0x4000);
    }

    @Override
    public FormattedTable createHandler(ClassInfo info, FormatOptions options) {
        // Only the root reaches the breakdown.
        return new SimpleSizeBreakdown(info.getRoot());
    }

    @Override
    public BaseView createPlan(ClassInfo info, FormatOptions options) {
        // Gives null instead of a table when the flag is missing.
        if (!matchesNetwork(info)) return null;
        // The cast holds because createHandler always returns a SimpleSizeBreakdown.
        SimpleSizeBreakdown det = (SimpleSizeBreakdown) createHandler(info, options);
        return new RowTable(getSuffix(), det);
    }

    @Override
    public boolean sameKind(ParseState prev, ParseState next) {
        // Both sides must carry the flag; a null side fails.
        return matchesNode(prev) && matchesNode(next);
    }

    @Override
    public BaseView createComparison(ClassInfo prev, ClassInfo next, FormatOptions options) {
        // No match check here; prev is always the first argument of the Comparison.
        SimpleSizeBreakdown prevDet = (SimpleSizeBreakdown) createHandler(prev, options);
        SimpleSizeBreakdown nextDet = (SimpleSizeBreakdown) createHandler(next, options);
        Comparison lm = new Comparison(prevDet, nextDet);
        // The title is the decoded prefix with getSuffix appended.
        return new RowTable(
            new StringBuffer().append(decode(""))
                .append(getSuffix()).toString(), lm);
    }

    /** XORs each character with a key that repeats every five characters. */
    private static String decode(String s) {
        // The input is copied to an array and mapped character by character.
        char[] c = s.toCharArray();
        int n = c.length;
        for (int i = 0; i < n; i++) {
            int k;
            // The key at index 3 is 1, which flips only the lowest bit.
            switch (i % 5) {
                case 0: k = 78; break;
                case 1: k = 52; break;
                case 2: k = 27; break;
                case 3: k = 1; break;
                default: k = 106; break;
            }
            // Example: 'a' (97) at index 3 becomes 96, which is '`'.
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c);
    }
}
