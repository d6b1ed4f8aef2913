/*
 * Matches parse states and class roots that pass the hasFlag test for 262144, and presents a
 * DeepSizeBreakdown of the class in a RowTable. createPlan shows a single class and returns null
 * when the root does not match. Two states are of the same kind when both pass the flag test.
 * createComparison builds a breakdown for each of two classes and wraps both in a Comparison for
 * one table.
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
 * Profile for entries carrying flag 262144. Shows a
 * {@link DeepSizeBreakdown} in a row table.
 */
public final class ColorStyleOp extends Profile {

    public ColorStyleOp() {
        super(unscramble(""),
              unscramble(""),
              unscramble(""),
              " ");
    }

    /**
     * A null state or a missing descriptor gives false; otherwise the descriptor's flag test
     * decides.
     */
    public boolean matchesNode(ParseState node) {
        if (node != null && node.getDescriptor() != null) {
            return node.getDescriptor().hasFlag(262144);
        }
        return false;
    }

    /**
     * Null pool or null root means no match, so createPlan returns null.
     */
    public boolean matchesNetwork(ClassInfo network) {
        if (network != null && network.getRoot() != null) {
            return network.getRoot().hasFlag(262144);
        }
        return false;
    }

    /**
     * Wraps the class without any flag check, and opts is not passed on.
     */
    public FormattedTable createHandler(ClassInfo network, FormatOptions opts) {
        return new DeepSizeBreakdown(network);
    }

    public BaseView createPlan(ClassInfo network, FormatOptions opts) {
        if (!matchesNetwork(network)) {
            return null;
        }
        DeepSizeBreakdown props = (DeepSizeBreakdown) createHandler(network, opts);
        return new RowTable(this.getSuffix(), props);
    }

    /**
     * Both states must match; if either is null or lacks a descriptor, matchesNode makes the
     * result false.
     */
    public boolean sameKind(ParseState node1, ParseState node2) {
        return this.matchesNode(node1) && this.matchesNode(node2);
    }

    /**
     * Neither class is checked with matchesNetwork here, so callers pick matching pairs, for
     * instance through sameKind.
     */
    public BaseView createComparison(ClassInfo net1, ClassInfo net2, FormatOptions opts) {
        DeepSizeBreakdown p1 = (DeepSizeBreakdown) createHandler(net1, opts);
        DeepSizeBreakdown p2 = (DeepSizeBreakdown) createHandler(net2, opts);
        Comparison compare = new Comparison(p1, p2);
        // The title is the unscrambled prefix followed by the suffix shown in single views.
        return new RowTable(unscramble("") + this.getSuffix(), compare);
    }

    /**
     * Each character is XORed with the key for its index mod 5, so index 3 uses 40; repeating the
     * call restores the input.
     */
    private static String unscramble(String text) {
        char[] base = text.toCharArray();
        int len = base.length;
        for (int i = 0; i < len; i++) {
            int pad;
            switch (i % 5) {
                case 0: pad = 90; break;
                case 1: pad = 59; break;
                case 2: pad = 111; break;
                case 3: pad = 40; break;
                default: pad = 8; break;
            }
            base[i] = (char) (base[i] ^ pad);
        }
        return new String(base);
    }
}
