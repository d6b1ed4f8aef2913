package app.ui.table;

import app.graph.NodeStatTable;
import app.codegen.rules.Profile;
import app.filter.ClassInfo;
import app.filter.OptionSource;
import app.parse.GroupedNode;
import app.parse.ParseState;
import app.format.FormatOptions;

/**
 * A comparison criterion for trip points.
 */
public final class OptionCriterion extends Criterion {

    /**
     * Create a new criterion for comparing two trip points.
     *
     * @param comparison The analysis to perform
     */
    public OptionCriterion(Profile comparison) {
        super(decodeString(""), comparison);
    }

    /**
     * Returns true if the state passes the criterion checks.
     */
    public boolean matches(ParseState f) {
        if (f == null) return false;

        GroupedNode[] points = f.getPoints();
        if (points == null) return false;
        points = f.getPoints();

        for (int i = 0; i < points.length; i++) {
            if (points[i].hasData()) return true;
        }

        return false;
    }

    /**
     * Get the main user interface for this action.
     *
     * @param s      The class used to access state information.
     * @param config The configuration used.
     */
    public BaseView createTask(ClassInfo s, FormatOptions config) {
        NodeStatTable model = (NodeStatTable) comparison.createHandler(s, config);
        return new TrackPanel(decodeString(""), model, true);
    }

    /**
     * Generate the main class for reading data.  This generates a secondary
     * class for dealing with situations, such as comparing two trip points.
     */
    public ClassInfo createIndexedSource(ParseState f, int i) {
        return new OptionSource(f, i);
    }

    /**
     * Generate the main class for reading data.
     */
    public ClassInfo createSource(ParseState f) {
        return null;
    }

    // string decoder
    private static String decodeString(String value) {
        char[] result = value.toCharArray();

        for (int i = 0, len = result.length; i < len; i++) {
            char c = result[i];
            c ^= switch (i % 5) {
                case 0 -> 104;
                case 1 -> 117;
                case 2 -> 93;
                case 3 -> 62;
                default -> 29;
            };
            result[i] = c;
        }

        return new String(result);
    }
}
