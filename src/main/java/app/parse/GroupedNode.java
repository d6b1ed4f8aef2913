/*
 * A member of a GroupNode that shares the group's context and carries its own start and end times.
 * Its duration is end minus start. After collection, releaseBuckets prunes the attached counters
 * and tally tables and keeps only those holding data.
 */
package app.parse;

import app.filter.ClassInfo;
import app.filter.OptionSource;

public class GroupedNode extends ProfileNode {
    private GroupNode group;

    public GroupedNode(String label, GroupNode group, long start, long end) {
        super(label, group.getContext());
        this.group = group;
        this.startTime = start;
        this.endTime = end;
    }

    /**
     * End time stays -1 until setEndTime supplies it; before that getDuration yields -1 minus
     * start, e.g. -11 for start 10.
     */
    public GroupedNode(int kind, String label, GroupNode group, long start) {
        super(label, group.getContext());
        this.kind = kind;
        this.group = group;
        this.startTime = start;
        this.endTime = -1L;
    }

    /**
     * Leaves both times at 0 and marks the level as set, so getLabel(true) prefixes it.
     */
    protected GroupedNode(String label, GroupNode group, int level) {
        super(label, group.getContext());
        this.group = group;
        setLevel(level);
    }

    public final GroupNode getGroup() {
        return this.group;
    }

    public final long getDuration() {
        return getEndTime() - getStartTime();
    }

    protected final ClassInfo createCollector() {
        return new OptionSource(this.context, this);
    }

    // Keeps the counters and buckets that hold data and drops the empty ones
    public final boolean releaseBuckets() {
        boolean released = false;
        // finish() must run before isValid(); only valid counters get their range set to this
        // node's duration at the context's scale.
        if (this.counters != null) {
            this.counters.finish();
            if (this.counters.isValid()) {
                released = true;
                this.counters.setRange(getEndTime() - getStartTime(), getContext().getScale());
            } else {
                this.counters = null;
            }
        }
        if (this.readBucket != null)
            if (this.readBucket.prepare()) {
                released = true;
            } else {
                this.readBucket = null;
            }
        if (this.writeBucket != null)
            if (this.writeBucket.prepare()) {
                released = true;
            } else {
                this.writeBucket = null;
            }
        if (this.execBucket != null)
            if (this.execBucket.prepare())
                released = true;
            else
                this.execBucket = null;
        // True when at least one of the four holders was kept; false means each was absent or
        // empty and is now null.
        return released;
    }
}
