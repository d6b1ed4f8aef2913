/*
 * Records one directed edge from a source to a target MemberInfo, together with its counts and
 * times. Most add methods update the link and then forward the same amount to the target, so a
 * target's totals build up from its incoming links. addWallAndCpu, the setters, scale and the move
 * methods change only the link, so afterwards the link and its target can disagree.
 */
package app.parse;

/**
 * Representation of a graph link.
 */
public final class Link {
    private MemberInfo source;
    private MemberInfo target;
    // Counts associated with this link.
    private long totalCount, selfCount, childCount, allocCount;
    // Timing data associated with this link.
    private long wallTime, cpuTime, waitTime, gcTime, blockTime, ioTime;

    // The level assigned to this link.
    public int level;

    /**
     * Construct a link.
     */
    public Link(MemberInfo source, MemberInfo target) {
        this.source = source;
        this.target = target;
        // Each construction registers once with the target, so target must be non-null.
        target.register();
    }

    public final long getTotalCount() { return totalCount; }
    public final long getChildCount() { return childCount; }
    public final long getSelfCount() { return selfCount; }
    public final long getAllocCount() { return allocCount; }
    public final long getWallTime() { return wallTime; }
    public final long getCpuTime() { return cpuTime; }
    public final long getWaitTime() { return waitTime; }
    public final long getGcTime() { return gcTime; }
    public final long getBlockTime() { return blockTime; }
    public final long getIoTime() { return ioTime; }

    public final MemberInfo getSource() { return source; }
    public final MemberInfo getTarget() { return target; }

    /**
     * Forwarding keeps the target's sum equal to the sum over the links that were added through
     * these methods.
     */
    public final void addWaitTime(long value) { waitTime += value; target.addWaitTime(value); }
    public final void addSelfCount(long value) { selfCount += value; target.addSelfCount(value); }
    public final void addAllocCount(long value) { allocCount += value; target.addAllocCount(value); }
    public final void addTotalCount(long value) { totalCount += value; target.addTotalCount(value); }
    public final void addChildCount(long value) { childCount += value; target.addChildCount(value); }
    public final void addGcTime(long value) { gcTime += value; target.addGcTime(value); }
    public final void addBlockTime(long value) { blockTime += value; target.addBlockTime(value); }
    public final void addIoTime(long value) { ioTime += value; target.addIoTime(value); }
    /**
     * Wall and CPU time are not forwarded, so the target never sees them through this link.
     */
    public final void addWallAndCpu(long wallValue, long cpuValue) {
        wallTime += wallValue;
        cpuTime += cpuValue;
    }

    public final void setTotalCount(long total) { totalCount = total; }
    public final void setSelfCount(long self) { selfCount = self; }
    /**
     * Rounds to nearest by adding 0.5 before truncating: totalCount 7 scaled by 0.5 gives 3.5 +
     * 0.5 = 4. Allocation and timing fields are left unscaled.
     */
    public final void scale(float value) {
        totalCount = (long)(totalCount*value + 0.5f);
        selfCount = (long)(selfCount*value + 0.5f);
        childCount = (long)(childCount*value + 0.5f);
    }
    /**
     * Overwrites selfCount instead of adding to it, and leaves childCount unchanged.
     */
    public final void moveTotalToSelf() {
        selfCount = totalCount;
        totalCount = 0;
    }
    /**
     * Also zeroes childCount, unlike moveTotalToSelf.
     */
    public final void moveSelfToTotal() {
        totalCount = selfCount;
        selfCount = 0;
        childCount = 0;
    }
}
