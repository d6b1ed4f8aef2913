/*
 * Matches parse states and class roots that pass the hasFlag test for 1280, and presents a
 * FlaggedSizeBreakdown in a RowTable. createPlan covers one class and gives null when the root
 * does not match. sameKind is stricter than the bare flag test: both states must match, and they
 * must also agree on flags 4 and 524288. createComparison pairs two breakdowns in a Comparison
 * shown in one table.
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
 * Profile for entries carrying flag 1280. Shows a
 * {@link FlaggedSizeBreakdown} in a row table.
 */
public final class FlagStyleOp extends Profile {

    public FlagStyleOp() {
        super(unscramble(""),
              unscramble(""),
              unscramble(""),
              " ");
    }

    /**
     * Null-safe check of the descriptor's flag 1280; a missing state or descriptor gives false.
     */
    public boolean matchesNode(ParseState node) {
        if (node != null && node.getDescriptor() != null) {
            return node.getDescriptor().hasFlag(1280);
        }
        return false;
    }

    /**
     * A null network or root yields false, which stops createPlan early.
     */
    public boolean matchesNetwork(ClassInfo network) {
        if (network != null && network.getRoot() != null) {
            return network.getRoot().hasFlag(1280);
        }
        return false;
    }

    /**
     * No flag check happens here, and opts is ignored.
     */
    public FormattedTable createHandler(ClassInfo network, FormatOptions opts) {
        return new FlaggedSizeBreakdown(network);
    }

    public BaseView createPlan(ClassInfo network, FormatOptions opts) {
        if (!matchesNetwork(network)) {
            return null;
        }
        FlaggedSizeBreakdown props = (FlaggedSizeBreakdown) createHandler(network, opts);
        return new RowTable(getSuffix(), props);
    }

    /**
     * matchesNode first ensures both descriptors exist, so the calls below cannot see a null
     * descriptor.
     */
    public boolean sameKind(ParseState node1, ParseState node2) {
        if (this.matchesNode(node1) && this.matchesNode(node2)) {
            boolean flag1 = node1.getDescriptor().hasFlag(4);
            boolean flag2 = node2.getDescriptor().hasFlag(4);
            // Flag 4 must be equal on both. For example, if node1 has it and node2 does not, the
            // result is false even if flag 524288 agrees.
            if (flag1 == flag2) {
                boolean bit1 = node1.getDescriptor().hasFlag(524288);
                boolean bit2 = node2.getDescriptor().hasFlag(524288);
                // Both having flag 524288, or both lacking it, gives true; a mismatch gives false.
                return bit1 == bit2;
            }
            return false;
        }
        return false;
    }

    /**
     * Builds both breakdowns without matchesNetwork, so callers are expected to check
     * compatibility first, for instance with sameKind.
     */
    public BaseView createComparison(ClassInfo net1, ClassInfo net2, FormatOptions opts) {
        FlaggedSizeBreakdown p1 = (FlaggedSizeBreakdown) createHandler(net1, opts);
        FlaggedSizeBreakdown p2 = (FlaggedSizeBreakdown) createHandler(net2, opts);
        Comparison compare = new Comparison(p1, p2);
        // The title is the unscrambled prefix plus the suffix.
        return new RowTable(unscramble("") + getSuffix(), compare);
    }

    /**
     * Walks the array with a post-incremented index, XORing each character with a key chosen by
     * position mod 5; position 4 uses 102.
     */
    private static String unscramble(String text) {
        char[] base = text.toCharArray();
        int length = base.length;
        int index = 0;
        while (index < length) {
            int pos = index++;
            char originalCharacter = base[pos];
            int key;
            switch (pos % 5) {
                case 0: key = 63; break;
                case 1: key = 20; break;
                case 2: key = 94; break;
                case 3: key = 9; break;
                default: key = 102; break;
            }
            base[pos] = (char) (originalCharacter ^ key);
        }
        return new String(base);
    }
}
