/*
 * Profile for networks whose root carries the flag mask 0xC00. It builds a CallTimeTable from the
 * whole network rather than its root, shows it in a RowTable titled by the suffix, or compares two
 * such tables. createPlan returns null for a non-matching network, while createComparison skips
 * that test.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.Comparison;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.RowTable;

public final class RoadProfile extends Profile {

    /**
     * Decodes name, prefix and suffix once for Profile; the separator is a single space.
     */
    public RoadProfile() {
        super(decode(""), decode(""), decode(""), " ");
    }

    /**
     * A node passes only if it is non-null, has a descriptor, and that descriptor has mask 0xC00.
     */
    public boolean matchesNode(ParseState node) {
        return
            ((node != null) &&
                (node.getDescriptor() != null) &&
                node.getDescriptor().hasFlag(0xC00));
    }

    @Override
    public boolean matchesNetwork(ClassInfo network) {
        return (network != null) && (network.getRoot() != null) &&
            network.getRoot().hasFlag(0xC00);
    }

    @Override
    public FormattedTable createHandler(ClassInfo network, FormatOptions options) {
        // The whole network is passed in, not just its root, so CallTimeTable can reach more than
        // the root's data.
        return new CallTimeTable(network);
    }

    /**
     * A null return signals that the profile does not apply; the cast holds because createHandler
     * always returns a CallTimeTable.
     */
    @Override
    public BaseView createPlan(ClassInfo network, FormatOptions options) {
        if (!matchesNetwork(network))
            return null;
        CallTimeTable totals = (CallTimeTable) createHandler(network, options);
        return new RowTable(getSuffix(), totals);
    }

    /**
     * Any two matching nodes are the same kind; no further flags are compared.
     */
    @Override
    public boolean sameKind(ParseState a, ParseState b) {
        return matchesNode(a) && matchesNode(b);
    }

    /**
     * Neither network is tested against this profile first, so callers must pass networks it
     * accepts.
     */
    @Override
    public BaseView createComparison(ClassInfo a, ClassInfo b, FormatOptions options) {
        CallTimeTable aa = (CallTimeTable) createHandler(a, options);
        CallTimeTable bb = (CallTimeTable) createHandler(b, options);
        Comparison comp = new Comparison(aa, bb);
        return new RowTable(decode("") + getSuffix(), comp);
    }

    /**
     * XORs each char with a repeating five-character key by position; applying it twice restores
     * the input, and empty input stays empty.
     */
    private static String decode(String str) {
        char result[] = str.toCharArray();
        int resultChar;
        int resultIdx = 0;
        for (int i = 0, len = result.length; i < len; i++) {
            resultIdx = i % 5;
            switch (resultIdx) {
                case 0:
                    resultChar = 'k';
                    break;
                case 1:
                    resultChar = ']';
                    break;
                case 2:
                    resultChar = 'A';
                    break;
                case 3:
                    resultChar = '_';
                    break;
                default:
                    resultChar = 'i';
                    break;
            }
            result[i] ^= resultChar;
        }

        return new String(result);
    }

}
