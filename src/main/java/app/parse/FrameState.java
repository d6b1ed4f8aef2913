package app.parse;

/**
 * A state frame for a measured node.
 */
final class FrameState {
    // The measured call graph node.
    public MemberInfo[] owners = (new MemberInfo[] { null });
    public int[] callerIds;
    public int[] calleeIds;
    // The number of entries of the node.
    public int childCount;
    public double[] weights;
    public double totalWeight;
    public int parentIndex;
    public boolean visited;

    /**
     * Construct a state frame.
     */
    public FrameState(MemberInfo root, int[] callers) {
        owners[0] = root;
        callerIds = callers;
        childCount = root.getLinks().size();
        parentIndex = -1;
        visited = false;
    }
}
