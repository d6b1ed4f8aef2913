/*
 * Claims entries flagged 0x0200 and shows them through a DirectedFlowView inside an EntryListView.
 * matchesNode and matchesNetwork test that flag on parse nodes and on class info roots. sameKind
 * adds a rule of its own: both nodes must agree on bit 0x0004. createPlan and createComparison get
 * their views from createHandler and cast them back to DirectedFlowView.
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
 * {@link Profile} for entries whose flags carry bit 0x0200.
 *
 * <p>Two entries are of the same kind only if they also agree on bit 0x0004.
 */
public final class HiddenFlagRule extends Profile {

    /**
     * The labels handed to Profile are decoded here once, when the object is constructed.
     */
    public HiddenFlagRule() {
        super(decode(""), decode(""),
              decode(""),
              " ");
    }

    @Override
    public boolean matchesNode(ParseState node) {
        // Returns false for a null node or descriptor instead of throwing.
        return node != null && node.getDescriptor() != null
            && node.getDescriptor().hasFlag(0x0200);
    }

    @Override
    public boolean matchesNetwork(ClassInfo info) {
        return info != null && info.getRoot() != null
            && info.getRoot().hasFlag(0x0200);
    }

    @Override
    public FormattedTable createHandler(ClassInfo info, FormatOptions options) {
        // The class info is passed whole to the view, not just its root.
        return new DirectedFlowView(info);
    }

    @Override
    public BaseView createPlan(ClassInfo info, FormatOptions options) {
        // Gives null when the root lacks 0x0200, so a caller that is not matched gets no view.
        if (!matchesNetwork(info)) return null;
        // The cast holds because createHandler always returns a DirectedFlowView.
        DirectedFlowView det = (DirectedFlowView) createHandler(info, options);
        return new EntryListView(getSuffix(), det);
    }

    @Override
    public boolean sameKind(ParseState prev, ParseState next) {
        // matchesNode has already made sure both descriptors are non-null, so the 0x0004 reads
        // below cannot meet null. Example: prev 0x0204 and next 0x0200 give false, while 0x0200
        // and 0x0200 give true.
        return matchesNode(prev) && matchesNode(next)
            && prev.getDescriptor().hasFlag(0x0004)
            == next.getDescriptor().hasFlag(0x0004);
    }

    @Override
    public BaseView createComparison(ClassInfo prev, ClassInfo next, FormatOptions options) {
        // The two views are built separately, and their order sets which is old and which is new
        // in the DiffGraph.
        DirectedFlowView prevDet = (DirectedFlowView) createHandler(prev, options);
        DirectedFlowView nextDet = (DirectedFlowView) createHandler(next, options);
        DiffGraph lm = new DiffGraph(prevDet, nextDet);
        // The title joins the decoded prefix with getSuffix.
        return new EntryListView(
            new StringBuffer().append(decode(""))
                .append(getSuffix()).toString(), lm);
    }

    /** XORs each character with a key that repeats every five characters. */
    private static String decode(String s) {
        // Decoding leaves the length unchanged and maps each character on its own.
        char[] c = s.toCharArray();
        int n = c.length;
        for (int i = 0; i < n; i++) {
            int k;
            // Five keys cycle by position, so index 5 reuses 49.
            switch (i % 5) {
                case 0: k = 49; break;
                case 1: k = 124; break;
                case 2: k = 8; break;
                case 3: k = 13; break;
                default: k = 121; break;
            }
            // Example: 'A' (65) XOR 49 gives 112, which is 'p'.
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c);
    }
}
