package app.ui.table;

import app.codegen.rules.Profile;
import app.filter.ClassInfo;
import app.parse.ParseState;
import app.format.FormatOptions;

/**
 * List of criterion supported by the program.
 */
public abstract class Criterion {

    /**
     * The friendly name of this state comparison.
     */
    private String name;

    /**
     * The analysis to be performed.
     */
    protected Profile comparison;

    /**
     * Create a new state comparison.
     */
    protected Criterion(String name, Profile comparison) {
        this.name = name;
        this.comparison = comparison;
    }

    /**
     * Get the friendly name of this state comparison.
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns true if the state passes the criterion checks.
     */
    public abstract boolean matches(ParseState f);

    /**
     * Returns true to indicate it requires one state.
     */
    public boolean isNullCheck() {
        return false;
    }

    /**
     * Get the main user interface for this action.
     */
    public abstract BaseView createTask(ClassInfo s, FormatOptions config);

    /**
     * Generate the main class for reading data.
     */
    public abstract ClassInfo createSource(ParseState f);

    /**
     * Generate the main class for reading data.  This generates a secondary
     * class for dealing with situations, such as comparing two trip points.
     */
    public abstract ClassInfo createIndexedSource(ParseState f, int i);
}
