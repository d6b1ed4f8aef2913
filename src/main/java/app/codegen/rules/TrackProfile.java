/*
 * Profile for networks whose root carries the flag mask 0x4400. It builds a HitsTable from the
 * network root and shows it in a RowTable titled by the suffix, or compares two such tables.
 * createPlan returns null when the network does not match, while createComparison builds its
 * tables without checking.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.Comparison;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.RowTable;

public final class TrackProfile extends Profile {

    /**
     * The decoded strings are stored by Profile as name, prefix and suffix, with one space as the
     * separator.
     */
    public TrackProfile() {
        super(decode(""), decode(""), decode(""), " ");
    }

    /**
     * Null node or descriptor yields false before the flag mask is tested.
     */
    public boolean matchesNode(ParseState node) {
        return
            ((node != null) &&
                (node.getDescriptor() != null) &&
                node.getDescriptor().hasFlag(0x4400));
    }

    @Override
    public boolean matchesNetwork(ClassInfo network) {
        return (network != null) && (network.getRoot() != null) &&
            network.getRoot().hasFlag(0x4400);
    }

    @Override
    public FormattedTable createHandler(ClassInfo network, FormatOptions options) {
        return new HitsTable(network.getRoot());
    }

    /**
     * A null return means the profile does not apply; the cast holds because createHandler always
     * returns a HitsTable.
     */
    @Override
    public BaseView createPlan(ClassInfo network, FormatOptions options) {
        if (!matchesNetwork(network))
            return null;
        HitsTable totals = (HitsTable) createHandler(network, options);

        return new RowTable(getSuffix(), totals);
    }

    /**
     * Two matching nodes are always the same kind; no extra flags are compared.
     */
    @Override
    public boolean sameKind(ParseState a, ParseState b) {
        return matchesNode(a) && matchesNode(b);
    }

    /**
     * Both networks need a root, since createHandler reads getRoot() with no match test; the title
     * is a decoded string plus the suffix.
     */
    public BaseView createComparison(ClassInfo a, ClassInfo b, FormatOptions options) {
        HitsTable aa = (HitsTable) createHandler(a, options);
        HitsTable bb = (HitsTable) createHandler(b, options);
        Comparison comp = new Comparison(aa, bb);
        return new RowTable(decode("") + getSuffix(), comp);
    }

    /**
     * Applies a five-character XOR key repeated by position; the same call turns encoded text
     * back, and empty input yields an empty string.
     */
    private static String decode(String str) {
        char result[] = str.toCharArray();
        int resultChar;
        int resultIdx = 0;
        for (int i = 0, len = result.length; i < len; i++) {
            resultIdx = i % 5;
            switch (resultIdx) {
                case 0:
                    resultChar = '!';
                    break;
                case 1:
                    resultChar = 'l';
                    break;
                case 2:
                    resultChar = 'J';
                    break;
                case 3:
                    resultChar = '?';
                    break;
                default:
                    resultChar = '\u0011';
                    break;
            }
            result[i] ^= resultChar;
        }

        return new String(result);
    }

}
