/*
 * Abstract base for profiles. It stores a name, prefix, suffix and separator given at construction
 * and declares hooks to match nodes and networks, to build a table handler, and to build single or
 * comparison views. The constructor is package-private, so subclasses must live in this package.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;

public abstract class Profile {

    private String name;
    private String prefix;
    private String suffix;
    private String separator;

    Profile(String name, String prefix, String suffix, String separator) {
        this.name = name;
        this.prefix = prefix;
        this.suffix = suffix;
        this.separator = separator;
    }

    public final String getName() {
        return name;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final String getSeparator() {
        return separator;
    }

    public abstract boolean matchesNetwork(ClassInfo network);

    public abstract boolean matchesNode(ParseState node);

    public abstract FormattedTable createHandler(ClassInfo network, FormatOptions options);

    public abstract BaseView createPlan(ClassInfo network, FormatOptions options);

    /**
     * Public, mutable and static, so one value is shared by every profile and can be set by any
     * code; it starts false.
     */
    public static boolean traced = false;

    public abstract boolean sameKind(ParseState a, ParseState b);

    public abstract BaseView createComparison(ClassInfo a, ClassInfo b, FormatOptions options);
}
