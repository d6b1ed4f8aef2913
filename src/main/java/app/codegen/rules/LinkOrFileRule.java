/*
 * Claims entries that either have a per-thread third split or whose flags reach the mask 0x0408,
 * and shows them in a RowTable. createHandler picks a CallerTree or a HotPathTree depending on
 * whether a third split is present at all, and both are then used as an EntryGraph.
 * createComparison wraps two such graphs in a Comparison. The match tests and the handler choice
 * look at different conditions, so a matched info can still get either tree.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.Comparison;
import app.graph.EntryGraph;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.RowTable;

/**
 * {@link Profile} for entries that either have an active third split or
 * whose flags carry any of the bits in 0x0408.
 *
 * <p>{@link #createHandler} builds a {@link CallerTree} when a third split
 * is present and a {@link HotPathTree} otherwise.
 */
public final class LinkOrFileRule extends Profile {

    /**
     * Three decoded labels and a literal space go to the Profile constructor.
     */
    public LinkOrFileRule() {
        super(decode(""), decode(""),
              decode(""),
              " ");
    }

    @Override
    public boolean matchesNode(ParseState node) {
        // A node matches through either branch. The third-split branch needs a non-null split that
        // reports isPerThread. The flag branch needs a descriptor reaching 0x0408, which is 0x0400
        // combined with 0x0008.
        return node != null && (
               (node.getThirdSplit() != null && node.getThirdSplit().isPerThread())
            || (node.getDescriptor() != null
                && node.getDescriptor().hasAnyFlag(0x0408)));
    }

    @Override
    public boolean matchesNetwork(ClassInfo info) {
        // Mirrors matchesNode, reading the split and the root from the class info instead.
        return info != null && (
               (info.getThirdSplit() != null && info.getThirdSplit().isPerThread())
            || (info.getRoot() != null
                && info.getRoot().hasAnyFlag(0x0408)));
    }

    @Override
    public FormattedTable createHandler(ClassInfo info, FormatOptions options) {
        // Only the presence of the split is checked here, not isPerThread. Example: a split that
        // is not per-thread, on a root flagged 0x0008, still matches through the flags and gets a
        // CallerTree.
        if (info.getThirdSplit() != null)
            return new CallerTree(info);
        return new HotPathTree(info);
    }

    @Override
    public BaseView createPlan(ClassInfo info, FormatOptions options) {
        if (!matchesNetwork(info)) return null;
        // Both handler types are cast to EntryGraph, so RowTable sees one type either way.
        EntryGraph det = (EntryGraph) createHandler(info, options);
        return new RowTable(getSuffix(), det);
    }

    @Override
    public boolean sameKind(ParseState prev, ParseState next) {
        // Each node may match through a different branch and still count as the same kind.
        return matchesNode(prev) && matchesNode(next);
    }

    @Override
    public BaseView createComparison(ClassInfo prev, ClassInfo next, FormatOptions options) {
        // Each side may get a different tree type if only one info has a third split.
        EntryGraph prevDet = (EntryGraph) createHandler(prev, options);
        EntryGraph nextDet = (EntryGraph) createHandler(next, options);
        Comparison lm = new Comparison(prevDet, nextDet);
        // The title is the decoded prefix joined with getSuffix.
        return new RowTable(
            new StringBuffer().append(decode(""))
                .append(getSuffix()).toString(), lm);
    }

    /** XORs each character with a key that repeats every five characters. */
    private static String decode(String s) {
        // XOR with the same key cycle undoes itself, so running decode twice gives back the input.
        char[] c = s.toCharArray();
        int n = c.length;
        for (int i = 0; i < n; i++) {
            int k;
            // Keys cycle every five positions: 18, 61, 38, 120, 77.
            switch (i % 5) {
                case 0: k = 18; break;
                case 1: k = 61; break;
                case 2: k = 38; break;
                case 3: k = 120; break;
                default: k = 77; break;
            }
            // Example: 'A' (65) XOR 18 gives 83, which is 'S'.
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c);
    }
}
