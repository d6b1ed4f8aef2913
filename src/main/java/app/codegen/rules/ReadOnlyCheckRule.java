/*
 * Claims entries whose flags reach the mask 0x1200 while lacking 0x0004, and shows them as a
 * SelfTimeTree inside a RowTable. matchesNode and matchesNetwork apply the same two-part test to
 * parse nodes and to class info roots. createHandler builds the tree from the root, and createPlan
 * and createComparison cast its result back to SelfTimeTree. sameKind relies on the match test
 * alone.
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
 * {@link Profile} for entries whose flags carry any of the bits in 0x1200
 * but not bit 0x0004.
 *
 * <p>{@link #createHandler} builds a {@link SelfTimeTree};
 * {@link #createComparison} compares two of them with a {@link Comparison}.
 */
public final class ReadOnlyCheckRule extends Profile {

    /**
     * The three labels are decoded before they reach Profile; the trailing space is handed over as
     * written.
     */
    public ReadOnlyCheckRule() {
        super(decode(""), decode(""),
              decode(""),
              " ");
    }

    @Override
    public boolean matchesNode(ParseState node) {
        // The mask 0x1200 combines 0x1000 and 0x0200. Example: flags 0x0200 match, 0x1004 is
        // rejected by the 0x0004 test, and 0x0004 alone fails the mask.
        return node != null && node.getDescriptor() != null
            && node.getDescriptor().hasAnyFlag(0x1200)
            && !node.getDescriptor().hasFlag(0x0004);
    }

    @Override
    public boolean matchesNetwork(ClassInfo info) {
        // Same inclusion and exclusion, read from the class info root.
        return info != null && info.getRoot() != null
            && info.getRoot().hasAnyFlag(0x1200)
            && !info.getRoot().hasFlag(0x0004);
    }

    @Override
    public FormattedTable createHandler(ClassInfo info, FormatOptions options) {
        // Built from the root only.
        return new SelfTimeTree(info.getRoot());
    }

    @Override
    public BaseView createPlan(ClassInfo info, FormatOptions options) {
        // Infos failing the test yield null, so callers must check the result.
        if (!matchesNetwork(info)) return null;
        // The cast holds because createHandler always returns a SelfTimeTree.
        SelfTimeTree det = (SelfTimeTree) createHandler(info, options);
        return new RowTable(getSuffix(), det);
    }

    @Override
    public boolean sameKind(ParseState prev, ParseState next) {
        // Both nodes must pass the full test, including the absence of 0x0004.
        return matchesNode(prev) && matchesNode(next);
    }

    @Override
    public BaseView createComparison(ClassInfo prev, ClassInfo next, FormatOptions options) {
        // Two separate trees are built, and prev is passed first into the Comparison.
        SelfTimeTree prevDet = (SelfTimeTree) createHandler(prev, options);
        SelfTimeTree nextDet = (SelfTimeTree) createHandler(next, options);
        Comparison lm = new Comparison(prevDet, nextDet);
        // The title is the decoded prefix followed by getSuffix.
        return new RowTable(
            new StringBuffer().append(decode(""))
                .append(getSuffix()).toString(), lm);
    }

    /** XORs each character with a key that repeats every five characters. */
    private static String decode(String s) {
        // XOR with a five-key cycle undoes itself when applied twice.
        char[] c = s.toCharArray();
        int n = c.length;
        for (int i = 0; i < n; i++) {
            int k;
            // Index 5 wraps to the first key, 86.
            switch (i % 5) {
                case 0: k = 86; break;
                case 1: k = 8; break;
                case 2: k = 36; break;
                case 3: k = 90; break;
                default: k = 29; break;
            }
            // Example: 'a' (97) XOR 86 gives 55, which is '7'.
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c);
    }
}
