/*
 * ClassInfo that covers the whole parsed state rather than one group or point. Every accessor
 * forwards to the matching ParseState method, so children are all points, parts are all events,
 * validity is whether the state is timed, and size is its duration.
 */
package app.filter;

import app.parse.AccessFlags;
import app.parse.GroupNode;
import app.parse.GroupedNode;
import app.parse.Measure;
import app.parse.ParseState;
import app.parse.TallyTable;

public final class SingleRecordSource extends ClassInfo {
    
    public SingleRecordSource(ParseState state) {
        super(state);
    }

    public String getName(boolean withOwner) {
        return getHandle().getDisplayName();
    }

    public AccessFlags getRoot() {
        return getHandle().getDescriptor();
    }

    public TallyTable getFirstSplit() {
        return getHandle().getFirstSplit();
    }

    public TallyTable getSecondSplit() {
        return getHandle().getSecondSplit();
    }

    public TallyTable getThirdSplit() {
        return getHandle().getThirdSplit();
    }

    /**
     * OptionSource and QuestionSource return null here; this one forwards the state's settings.
     */
    public Measure getBranch() {
        return getHandle().getSettings();
    }

    public GroupedNode[] getChildren() {
        return getHandle().getPoints();
    }

    public GroupNode[] getParts() {
        return getHandle().getEvents();
    }

    public boolean isValid() {
        return getHandle().isTimed();
    }

    public long getSize() {
        return getHandle().getDuration();
    }

}
