/*
 * Matches parse states and class roots that pass the hasFlag test for 9216, and presents a
 * ShallowSizeBreakdown in a RowTable. createPlan builds one view and returns null for a
 * non-matching root. Any two states that both pass the flag test count as the same kind.
 * createComparison joins breakdowns of two classes through a Comparison.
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
 * Profile for entries carrying flag 9216. Shows a
 * {@link ShallowSizeBreakdown} in a row table.
 */
public final class FlagToggleOp extends Profile {

    public FlagToggleOp() {
        super(unscramble(""),
              unscramble(""),
              unscramble(""),
              " ");
    }

    /**
     * A null state or descriptor gives false; otherwise the flag test decides.
     */
    public boolean matchesNode(ParseState node) {
        if (node != null && node.getDescriptor() != null) {
            return node.getDescriptor().hasFlag(9216);
        }
        return false;
    }

    /**
     * A null network or root gives false, so createPlan returns null for it.
     */
    public boolean matchesNetwork(ClassInfo network) {
        if (network != null && network.getRoot() != null) {
            return network.getRoot().hasFlag(9216);
        }
        return false;
    }

    /**
     * Builds the breakdown without checking the flag; opts is unused.
     */
    public FormattedTable createHandler(ClassInfo network, FormatOptions opts) {
        return new ShallowSizeBreakdown(network);
    }

    public BaseView createPlan(ClassInfo network, FormatOptions opts) {
        if (!matchesNetwork(network)) {
            return null;
        }
        ShallowSizeBreakdown props = (ShallowSizeBreakdown) createHandler(network, opts);
        return new RowTable(this.getSuffix(), props);
    }

    /**
     * A null state on either side makes the result false through matchesNode.
     */
    public boolean sameKind(ParseState node1, ParseState node2) {
        return this.matchesNode(node1) && this.matchesNode(node2);
    }

    /**
     * There is no matchesNetwork check, so both classes are assumed to have been chosen as
     * matching.
     */
    public BaseView createComparison(ClassInfo net1, ClassInfo net2, FormatOptions opts) {
        ShallowSizeBreakdown p1 = (ShallowSizeBreakdown) createHandler(net1, opts);
        ShallowSizeBreakdown p2 = (ShallowSizeBreakdown) createHandler(net2, opts);
        Comparison compare = new Comparison(p1, p2);
        // The title is the unscrambled prefix followed by the suffix.
        return new RowTable(unscramble("") + this.getSuffix(), compare);
    }

    /**
     * XORs each character with a key chosen by index mod 5, so index 5 reuses key 49; a second
     * call undoes the first.
     */
    private static String unscramble(String text) {
        char[] base = text.toCharArray();
        int length = base.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 49; break;
                case 1: key = 58; break;
                case 2: key = 115; break;
                case 3: key = 4; break;
                default: key = 118; break;
            }
            base[i] = (char) (base[i] ^ key);
        }
        return new String(base);
    }
}
