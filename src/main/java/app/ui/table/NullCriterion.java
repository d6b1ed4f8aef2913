package app.ui.table;

import app.core.Diagnostics;
import app.codegen.rules.Profile;
import app.filter.ClassInfo;
import app.filter.SingleRecordSource;
import app.parse.ParseState;
import app.format.FormatOptions;

/**
 * A null criterion that always returns requires a state to be chosen.
 */
public final class NullCriterion extends Criterion {

    /**
     * Create a new null comparison.
     */
    public NullCriterion(Profile comparison) {
        super(decodeString(""), comparison);
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns true if the state passes the criterion checks.
     */
    public boolean matches(ParseState f) {
        return f != null;
    }

    /**
     * Returns true to indicate it requires one state.
     */
    public boolean isNullCheck() {
        return true;
    }

    /**
     * Get the main user interface for this action.
     */
    public BaseView createTask(ClassInfo s, FormatOptions config) {
        return null;
    }

    /**
     * Generate the main class for reading data.
     */
    public ClassInfo createSource(ParseState f) {
        return new SingleRecordSource(f);
    }

    /**
     * Generate the main class for reading data.  This generates a secondary
     * class for dealing with situations, such as comparing two trip points.
     */
    public ClassInfo createIndexedSource(ParseState f, int i) {
        Diagnostics.reportFailure(false, decodeString(""));
        return null;
    }

    // string decoder
    private static String decodeString(String value) {
        char[] result = value.toCharArray();

        for (int i = 0, len = result.length; i < len; i++) {
            char c = result[i];
            c ^= switch (i % 5) {
                case 0 -> 38;
                case 1 -> 37;
                case 2 -> 13;
                case 3 -> 51;
                default -> 44;
            };
            result[i] = c;
        }

        return new String(result);
    }
}
