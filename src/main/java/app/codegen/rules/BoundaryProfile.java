/*
 * Profile for networks whose root carries the flag mask 0x1400. It tests single nodes and whole
 * networks for that mask, builds a DurationTable from the network's root, and wraps the table in a
 * RowTable titled by the suffix, or pairs two such tables in a Comparison. createPlan checks the
 * match first and returns null when it fails, while createComparison builds its tables without
 * that check. The name, prefix and suffix all pass through the private decode method once, at
 * construction.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.Comparison;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.RowTable;

public final class BoundaryProfile extends Profile {

    /**
     * Name, prefix and suffix are decoded once here and stored by Profile; the separator is a
     * single space.
     */
    public BoundaryProfile() {
        super(decode(""), decode(""), decode(""), " ");
    }

    /**
     * A null node, or a node without a descriptor, never matches, so the null checks must stay
     * ahead of the flag test.
     */
    @Override
    public boolean matchesNode(ParseState node) {
        return
            ((node != null) &&
                (node.getDescriptor() != null) &&
                node.getDescriptor().hasFlag(0x1400));
    }

    @Override
    public boolean matchesNetwork(ClassInfo network) {
        return (network != null) && (network.getRoot() != null) &&
            network.getRoot().hasFlag(0x1400);
    }

    @Override
    public FormattedTable createHandler(ClassInfo network, FormatOptions options) {
        return new DurationTable(network.getRoot());
    }

    /**
     * Returns null for a network that does not match, so callers must handle a missing view; the
     * cast holds because createHandler here always returns a DurationTable.
     */
    @Override
    public BaseView createPlan(ClassInfo network, FormatOptions options) {
        if (!matchesNetwork(network))
            return null;
        DurationTable totals = (DurationTable) createHandler(network, options);

        return new RowTable(getSuffix(), totals);
    }

    /**
     * Any two matching nodes count as the same kind; no further flags are compared.
     */
    @Override
    public boolean sameKind(ParseState a, ParseState b) {
        return matchesNode(a) && matchesNode(b);
    }

    /**
     * Both networks must be non-null and have a root, because createHandler reads getRoot()
     * without the match test that createPlan applies; the title is a decoded string followed by
     * the suffix.
     */
    @Override
    public BaseView createComparison(ClassInfo a, ClassInfo b, FormatOptions options) {
        DurationTable aa = (DurationTable) createHandler(a, options);
        DurationTable bb = (DurationTable) createHandler(b, options);
        Comparison comp = new Comparison(aa, bb);
        return new RowTable(decode("") + getSuffix(), comp);
    }

    /**
     * XORs each char with a five-character key picked by i % 5, so running the result through
     * again gives back the input; an empty input yields an empty string.
     */
    private static String decode(String str) {
        char result[] = str.toCharArray();
        int resultChar;
        int resultIdx = 0;
        for (int i = 0, len = result.length; i < len; i++) {
            resultIdx = i % 5;
            switch (resultIdx) {
                case 0:
                    resultChar = '1';
                    break;
                case 1:
                    resultChar = '.';
                    break;
                case 2:
                    resultChar = 'L';
                    break;
                case 3:
                    resultChar = '/';
                    break;
                default:
                    resultChar = 'B';
                    break;
            }
            result[i] ^= resultChar;
        }

        return new String(result);
    }

}
