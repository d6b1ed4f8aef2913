package app.ui.table;

import app.graph.NodeStatTable;
import app.codegen.rules.Profile;
import app.filter.ClassInfo;
import app.filter.QuestionSource;
import app.parse.GroupNode;
import app.parse.ParseState;
import app.format.FormatOptions;

/**
 * A comparison criterion for crossing points.
 */
public final class QuestionCriterion extends Criterion {

    /**
     * Create a new criterion for comparing two points.
     *
     * @param comparison The analysis to perform
     */
    public QuestionCriterion(Profile comparison) {
        super(decodeString(""), comparison);
    }

    /**
     * Returns true if the state passes the criterion checks.
     */
    public boolean matches(ParseState f) {
        if (f == null) return false;

        GroupNode[] points = f.getEvents();
        if (points == null) return false;
        points = f.getEvents();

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
     * class for dealing with situations, such as comparing two lap points.
     */
    public ClassInfo createIndexedSource(ParseState f, int i) {
        return new QuestionSource(f, i);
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
                case 0 -> 65;
                case 1 -> 14;
                case 2 -> 103;
                case 3 -> 100;
                default -> 70;
            };
            result[i] = c;
        }

        return new String(result);
    }
}
