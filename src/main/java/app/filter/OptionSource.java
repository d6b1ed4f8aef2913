package app.filter;

import app.core.Diagnostics;
import app.parse.AccessFlags;
import app.parse.GroupNode;
import app.parse.GroupedNode;
import app.parse.Measure;
import app.parse.ParseState;
import app.parse.TallyTable;

public final class OptionSource extends ClassInfo {
    
    private GroupedNode target;

    public OptionSource(ParseState state, GroupedNode leaf) {
        super(state);
        target = leaf;
    }

    public OptionSource(ParseState state, int index) {
        super(state);
        if(state.getPoints() != null) {
            target = state.getPoints()[index];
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
        return null;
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
            output[i] ^= (((i % 5) == 0) ? (char)'Q' : (((i % 5) == 1) ? (char)'\f' : (((i % 5) == 2) ? (char)'U' : (((i % 5) == 3) ? (char)'q' : (char)'\u000e'))));
        }
        return new String(output);
    }

}
