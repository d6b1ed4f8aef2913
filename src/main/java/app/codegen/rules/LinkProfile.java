/*
 * Profile for networks whose root carries the flag mask 0x600. It builds a SelfTimeTable from the
 * network root and shows it in a RowTable titled by the suffix, or compares two such tables.
 * Unlike the simpler profiles, sameKind also needs two further flags to agree between the nodes.
 * createPlan returns null for a non-matching network, while createComparison does no such check.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.Comparison;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.RowTable;

public final class LinkProfile extends Profile {

    /**
     * The three decoded strings become name, prefix and suffix in Profile; the separator is one
     * space.
     */
    public LinkProfile() {
        super(decode(""), decode(""), decode(""), " ");
    }

    /**
     * Null checks on the node and its descriptor come first, so a node without a descriptor is
     * simply rejected.
     */
    public boolean matchesNode(ParseState node) {
        return
            ((node != null) &&
                (node.getDescriptor() != null) &&
                node.getDescriptor().hasFlag(0x600));
    }

    @Override
    public boolean matchesNetwork(ClassInfo network) {
        return (network != null) && (network.getRoot() != null) &&
            network.getRoot().hasFlag(0x600);
    }

    @Override
    public FormattedTable createHandler(ClassInfo network, FormatOptions options) {
        return new SelfTimeTable(network.getRoot());
    }

    @Override
    public BaseView createPlan(ClassInfo network, FormatOptions options) {
        // A null result means this profile does not apply; the cast is valid since createHandler
        // always builds a SelfTimeTable.
        if (!matchesNetwork(network))
            return null;
        SelfTimeTable totals = (SelfTimeTable) createHandler(network, options);

        return new RowTable(getSuffix(), totals);
    }

    @Override
    public boolean sameKind(ParseState a, ParseState b) {
        // Both nodes must match, and flags 4 and 0x100000 must each be set on both or on neither.
        // Example: two nodes with mask 0x600 where only one has flag 4 give false.
        return matchesNode(a) && matchesNode(b) &&
            (a.getDescriptor().hasFlag(4) == b.getDescriptor().hasFlag(4)) &&
            (a.getDescriptor().hasFlag(0x100000) == b.getDescriptor().hasFlag(0x100000));
    }

    /**
     * Callers must pass networks with a root, since createHandler dereferences getRoot() without a
     * match test.
     */
    public BaseView createComparison(ClassInfo a, ClassInfo b, FormatOptions options) {
        SelfTimeTable aa = (SelfTimeTable) createHandler(a, options);
        SelfTimeTable bb = (SelfTimeTable) createHandler(b, options);
        Comparison comp = new Comparison(aa, bb);
        return new RowTable(decode("") + getSuffix(), comp);
    }

    /**
     * Applies a repeating five-character XOR key by position; the same call turns encoded text
     * back, and empty input stays empty.
     */
    private static String decode(String str) {
        char result[] = str.toCharArray();
        int resultChar;
        int resultIdx = 0;
        for (int i = 0, len = result.length; i < len; i++) {
            resultIdx = i % 5;
            switch (resultIdx) {
                case 0:
                    resultChar = 23;
                    break;
                case 1:
                    resultChar = 80;
                    break;
                case 2:
                    resultChar = 51;
                    break;
                case 3:
                    resultChar = 29;
                    break;
                default:
                    resultChar = 9;
                    break;
            }
            result[i] ^= resultChar;
        }

        return new String(result);
    }

}
