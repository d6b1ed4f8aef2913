package app.filter;

import app.core.Diagnostics;
import app.parse.AccessFlags;
import app.parse.GroupNode;
import app.parse.GroupedNode;
import app.parse.Measure;
import app.parse.ParseState;
import app.parse.TallyTable;

public final class QuestionSource extends ClassInfo {
    
    private GroupNode target;
    private GroupedNode[] matches;

    public QuestionSource(ParseState state, GroupNode def) {
        super(state);
        target = def;
        filter();
    }

    public QuestionSource(ParseState state, int clusterId) {
        super(state);
        if(state.getEvents() != null) {
            target = state.getEvents()[clusterId];
        }
        filter();
    }

    private void filter() {
        GroupedNode[] points = getHandle().getPoints();
        int count = 0, i;
        for(i = 0; i < points.length; i++) {
            if(points[i].getGroup() == target) { count++; }
        }
        matches = new GroupedNode[count];
        for(i = count = 0; i < points.length; i++) {
            if(points[i].getGroup() == target) { matches[count++] = points[i]; }
        }
    }

    public String getName(boolean withOwner) {
        return ((target == null) ? null : target.getLabel(withOwner));
    }

    public AccessFlags getRoot() {
        return ((target == null) ? null : target.getCounters());
    }

    public TallyTable getFirstSplit() {
        return ((target == null) ? null : target.getReadBucket());
    }

    public TallyTable getSecondSplit() {
        return ((target == null) ? null : target.getWriteBucket());
    }

    public TallyTable getThirdSplit() {
        return ((target == null) ? null : target.getExecBucket());
    }

    public Measure getBranch() {
        return null;
    }

    public GroupedNode[] getChildren() {
        return matches;
    }

    public GroupNode[] getParts() {
        return null;
    }

    public boolean isValid() {
        return ((target == null) ? false : (target.getEndTime() > 0L));
    }

    public long getSize() {
        // Checked to ensure target != null.
        Diagnostics.reportFailure((target != null), unscramble(""));
        return target.getEndTime() - target.getStartTime();
    }

    // Decodes an XOR-masked string.
    private static String unscramble(String input) {
        char[] output = input.toCharArray();
        for(int i = 0, size = output.length; i < size; i++) {
            output[i] ^= (((i % 5) == 0) ? (char)'(' : (((i % 5) == 1) ? (char)' ' : (((i % 5) == 2) ? (char)'C' : (((i % 5) == 3) ? (char)'\u0003' : (char)'\u000b'))));
        }
        return new String(output);
    }

}
