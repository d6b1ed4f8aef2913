/*
 * Abstract view over a ParseState. The state is fixed at construction and exposed through
 * getHandle. Subclasses decide which name, counters, tally tables, children and time span they
 * report, and may return null when they have no target.
 */
package app.filter;

import app.parse.AccessFlags;
import app.parse.GroupNode;
import app.parse.GroupedNode;
import app.parse.Measure;
import app.parse.ParseState;
import app.parse.TallyTable;

public abstract class ClassInfo {
    
    public static boolean verbose = false;

    private ParseState state;

    public ClassInfo(ParseState state) {
        this.state = state;
    }

    public final ParseState getHandle() {
        return state;
    }

    public abstract String getName(boolean withOwner);
    public abstract AccessFlags getRoot();
    public abstract TallyTable getFirstSplit();
    public abstract TallyTable getSecondSplit();
    public abstract TallyTable getThirdSplit();
    public abstract Measure getBranch();
    public abstract GroupedNode[] getChildren();
    public abstract GroupNode[] getParts();
    public abstract boolean isValid();
    public abstract long getSize();

}
