/*
 * Profile for networks whose root carries the flag mask 0x50000. It builds a TotalsTable from the
 * whole network, shows it in a RowTable titled by the suffix, or pairs two such tables in a
 * Comparison. createPlan refuses a non-matching network by returning null, while createComparison
 * builds its tables directly.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.Comparison;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.RowTable;

public final class SpanProfile extends Profile {

    /**
     * Name, prefix and suffix are decoded here and kept by Profile; the separator is one space.
     */
    public SpanProfile() {
        super(decode(""), decode(""), decode(""), " ");
    }

    /**
     * The node and its descriptor are checked for null before the flag test, so neither case
     * throws.
     */
    public boolean matchesNode(ParseState node) {
        return
            ((node != null) &&
                (node.getDescriptor() != null) &&
                node.getDescriptor().hasFlag(0x50000));
    }

    @Override
    public boolean matchesNetwork(ClassInfo network) {
        return (network != null) && (network.getRoot() != null) &&
            network.getRoot().hasFlag(0x50000);
    }

    @Override
    public FormattedTable createHandler(ClassInfo network, FormatOptions options) {
        // Receives the whole network, not only its root.
        return new TotalsTable(network);
    }

    /**
     * Callers get null when the network does not match; the cast is valid since createHandler
     * always builds a TotalsTable.
     */
    @Override
    public BaseView createPlan(ClassInfo network, FormatOptions options) {
        if (!matchesNetwork(network))
            return null;
        TotalsTable totals = (TotalsTable) createHandler(network, options);

        return new RowTable(getSuffix(), totals);
    }

    /**
     * Matching both nodes is enough; no other flags are compared.
     */
    @Override
    public boolean sameKind(ParseState a, ParseState b) {
        return matchesNode(a) && matchesNode(b);
    }

    /**
     * Without a match test, callers must pass networks this profile accepts; the title joins a
     * decoded string with the suffix.
     */
    @Override
    public BaseView createComparison(ClassInfo a, ClassInfo b, FormatOptions options) {
        TotalsTable aa = (TotalsTable) createHandler(a, options);
        TotalsTable bb = (TotalsTable) createHandler(b, options);
        Comparison comp = new Comparison(aa, bb);
        return new RowTable(decode("") + getSuffix(), comp);
    }

    /**
     * Each char is XORed with one of five key characters chosen by i % 5, so the same call decodes
     * what it encodes; empty input gives an empty string.
     */
    private static String decode(String str) {
        char result[] = str.toCharArray();
        int resultChar;
        int resultIdx = 0;
        for (int i = 0, len = result.length; i < len; i++) {
            resultIdx = i % 5;
            switch (resultIdx) {
                case 0:
                    resultChar = 'v';
                    break;
                case 1:
                    resultChar = 'L';
                    break;
                case 2:
                    resultChar = 'G';
                    break;
                case 3:
                    resultChar = 'G';
                    break;
                default:
                    resultChar = 'I';
                    break;
            }
            result[i] ^= resultChar;
        }

        return new String(result);
    }

}
