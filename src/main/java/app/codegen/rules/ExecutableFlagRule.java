/*
 * Claims parse nodes and class infos whose descriptor or root reports flag 0x1000, and shows them
 * through a LoadWeightedView inside an EntryListView. matchesNode tests the flag on parse nodes
 * and matchesNetwork tests it on class infos. createPlan and createComparison get their views only
 * from createHandler, so changing the handler type means changing the casts in both. All display
 * labels pass through the private decode helper.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.DiffGraph;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.EntryListView;

/**
 * {@link Profile} for entries whose flags carry bit 0x1000.
 *
 * <p>{@link #createHandler} builds a {@link LoadWeightedView};
 * {@link #createComparison} diffs two such views with a {@link DiffGraph}.
 */
public final class ExecutableFlagRule extends Profile {

    /**
     * The three labels are run through decode before they reach the Profile constructor; the
     * fourth argument is handed over unchanged.
     */
    public ExecutableFlagRule() {
        super(decode(""), decode(""),
              decode(""),
              " ");
    }

    @Override
    public boolean matchesNode(ParseState node) {
        // The null checks come first so that a missing node or descriptor yields false instead of
        // a NullPointerException.
        return node != null && node.getDescriptor() != null
            && node.getDescriptor().hasFlag(0x1000);
    }

    @Override
    public boolean matchesNetwork(ClassInfo info) {
        return info != null && info.getRoot() != null
            && info.getRoot().hasFlag(0x1000);
    }

    @Override
    public FormattedTable createHandler(ClassInfo info, FormatOptions options) {
        return new LoadWeightedView(info);
    }

    @Override
    public BaseView createPlan(ClassInfo info, FormatOptions options) {
        // Returns null instead of a view when the class info lacks the flag, so callers must check
        // the result.
        if (!matchesNetwork(info)) return null;
        // The cast holds because createHandler in this class always returns a LoadWeightedView.
        LoadWeightedView det = (LoadWeightedView) createHandler(info, options);
        return new EntryListView(getSuffix(), det);
    }

    @Override
    public boolean sameKind(ParseState prev, ParseState next) {
        // Both nodes must carry the flag, and a null on either side gives false.
        return matchesNode(prev) && matchesNode(next);
    }

    @Override
    public BaseView createComparison(ClassInfo prev, ClassInfo next, FormatOptions options) {
        // Each side gets its own new view from createHandler; the DiffGraph then pairs the two.
        LoadWeightedView prevDet = (LoadWeightedView) createHandler(prev, options);
        LoadWeightedView nextDet = (LoadWeightedView) createHandler(next, options);
        DiffGraph lm = new DiffGraph(prevDet, nextDet);
        // The title is the decoded prefix followed by the inherited suffix, in that order.
        return new EntryListView(
            new StringBuffer().append(decode(""))
                .append(getSuffix()).toString(), lm);
    }

    /** XORs each character with a key that repeats every five characters. */
    private static String decode(String s) {
        // Works on a copy of the characters, and XOR undoes itself, so decoding a result again
        // returns the input.
        char[] c = s.toCharArray();
        int n = c.length;
        for (int i = 0; i < n; i++) {
            int k;
            // The key depends on the position modulo 5, so a 7-character input uses keys 38, 118,
            // 48, 2, 98, 38, 118.
            switch (i % 5) {
                case 0: k = 38; break;
                case 1: k = 118; break;
                case 2: k = 48; break;
                case 3: k = 2; break;
                default: k = 98; break;
            }
            // Example: 'A' (65) XOR 38 gives 103, which is 'g'; every key is below 128, so the
            // higher bits of the character stay as they were.
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c);
    }
}
