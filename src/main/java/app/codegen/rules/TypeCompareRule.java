/*
 * Claims entries whose flags reach the mask 0x0200, and shows them as a RetainedSizeBreakdown
 * inside a RowTable. Beyond the match, sameKind also requires both nodes to agree on bits 0x0004
 * and 0x100000. createHandler builds the breakdown from the root. createPlan and createComparison
 * cast its result, and createComparison joins two breakdowns in a Comparison.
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
 * {@link Profile} for entries whose flags carry any of the bits in 0x0200.
 *
 * <p>Two entries are of the same kind only if they also agree on
 * bits 0x0004 and 0x100000.
 */
public final class TypeCompareRule extends Profile {

    /**
     * Three decoded labels and a literal space go to Profile.
     */
    public TypeCompareRule() {
        super(decode(""), decode(""),
              decode(""),
              " ");
    }

    @Override
    public boolean matchesNode(ParseState node) {
        // A null node or descriptor gives false before the flags are read.
        return node != null && node.getDescriptor() != null
            && node.getDescriptor().hasAnyFlag(0x0200);
    }

    @Override
    public boolean matchesNetwork(ClassInfo info) {
        // Same mask, applied to the class info root.
        return info != null && info.getRoot() != null
            && info.getRoot().hasAnyFlag(0x0200);
    }

    @Override
    public FormattedTable createHandler(ClassInfo info, FormatOptions options) {
        // Built from the root only.
        return new RetainedSizeBreakdown(info.getRoot());
    }

    @Override
    public BaseView createPlan(ClassInfo info, FormatOptions options) {
        // Unmatched infos yield null, not an empty table.
        if (!matchesNetwork(info)) return null;
        RetainedSizeBreakdown det = (RetainedSizeBreakdown) createHandler(info, options);
        return new RowTable(getSuffix(), det);
    }

    @Override
    public boolean sameKind(ParseState prev, ParseState next) {
        // matchesNode guarantees non-null descriptors before the bit reads. Example: prev 0x100200
        // and next 0x0200 match the mask but disagree on 0x100000, giving false.
        return matchesNode(prev) && matchesNode(next)
            && prev.getDescriptor().hasFlag(0x0004)
            == next.getDescriptor().hasFlag(0x0004)
            && prev.getDescriptor().hasFlag(0x100000)
            == next.getDescriptor().hasFlag(0x100000);
    }

    @Override
    public BaseView createComparison(ClassInfo prev, ClassInfo next, FormatOptions options) {
        // Each side gets its own breakdown, and prev is passed first into the Comparison.
        RetainedSizeBreakdown prevDet = (RetainedSizeBreakdown) createHandler(prev, options);
        RetainedSizeBreakdown nextDet = (RetainedSizeBreakdown) createHandler(next, options);
        Comparison lm = new Comparison(prevDet, nextDet);
        // The decoded prefix is followed by getSuffix.
        return new RowTable(
            new StringBuffer().append(decode(""))
                .append(getSuffix()).toString(), lm);
    }

    /** XORs each character with a key that repeats every five characters. */
    private static String decode(String s) {
        // XOR with a repeating key leaves the length unchanged and undoes itself.
        char[] c = s.toCharArray();
        int n = c.length;
        for (int i = 0; i < n; i++) {
            int k;
            // Indexes 1 and 3 share the key 100, so those positions change in the same way.
            switch (i % 5) {
                case 0: k = 56; break;
                case 1: k = 100; break;
                case 2: k = 49; break;
                case 3: k = 100; break;
                default: k = 92; break;
            }
            // Example: 'a' (97) XOR 56 gives 89, which is 'Y'.
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c);
    }
}
