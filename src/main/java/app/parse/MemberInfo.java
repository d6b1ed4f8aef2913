/*
 * Node of an AccessFlags call graph, created by memberOf when a ClassRef first appears in a link.
 * It keeps its outgoing links and its incoming callers as live Vectors that createLink fills. It
 * also keeps running counter sums fed by the add methods, and a depth that finish assigns. Wall
 * and CPU times are not stored; they are summed from the links on every call.
 */
package app.parse;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One node of a data set's call graph: the member a ClassRef names, the
 * counters that the links into it add, and its links.
 */
public final class MemberInfo {
    private final ClassRef classRef;
    // Links from this member, and links to it.
    private final Vector links = new Vector();
    private final Vector callers = new Vector();
    // Sums of the counters of the links into this member.
    private long totalCount, selfCount, childCount, allocCount;
    private long waitTime, gcTime, blockTime, ioTime;
    // Number of links registered to this member.
    private int inCount;
    // Distance from the nearest member that nothing links to.
    int depth = -1;

    // The view node built for this member.
    public Object node;
    // Marks used while members are sorted into categories.
    public boolean flagged;
    public long category;

    MemberInfo(ClassRef ref) {
        classRef = ref;
    }

    /**
     * Counts register calls only; this is independent of callers.size(), which createLink grows.
     */
    public final void register() { inCount++; }

    /**
     * Package-private. AccessFlags.createLink calls both, adding the link to the source's links
     * and to the target's callers.
     */
    final void addLink(Link link) { links.addElement(link); }
    final void addCaller(Link link) { callers.addElement(link); }

    /**
     * Plain additions with no overflow check and no reset.
     */
    public final void addTotalCount(long value) { totalCount += value; }
    public final void addSelfCount(long value) { selfCount += value; }
    public final void addChildCount(long value) { childCount += value; }
    public final void addAllocCount(long value) { allocCount += value; }
    public final void addWaitTime(long value) { waitTime += value; }
    public final void addGcTime(long value) { gcTime += value; }
    public final void addBlockTime(long value) { blockTime += value; }
    public final void addIoTime(long value) { ioTime += value; }

    public final long getTotalCount() { return totalCount; }
    public final long getSelfCount() { return selfCount; }
    public final long getChildCount() { return childCount; }
    public final long getAllocCount() { return allocCount; }
    public final long getWaitTime() { return waitTime; }
    public final long getGcTime() { return gcTime; }
    public final long getBlockTime() { return blockTime; }
    public final long getIoTime() { return ioTime; }

    public final ClassRef getClassRef() { return classRef; }
    /**
     * The returned Vectors are the live lists, so changes made through them show up in the member.
     */
    public final Vector getLinks() { return links; }
    public final Vector getCallers() { return callers; }
    public final int getInCount() { return inCount; }
    /**
     * The out count is the number of stored links; the in count is the register tally, not the
     * number of callers.
     */
    public final int getOutCount() { return links.size(); }
    public final int getDepth() { return depth; }

    // Wall and CPU time: what the links into this member took, and that
    // less what its own links took.
    public final long getTotalWall() { return sumWall(callers); }
    /**
     * Example: callers with wall times 100 and 50 and own links with 40 give a total of 150 and a
     * self time of 110. Self time goes negative when the member's own links took longer.
     */
    public final long getSelfWall() { return getTotalWall() - sumWall(links); }
    public final long getTotalCpu() { return sumCpu(callers); }
    public final long getSelfCpu() { return getTotalCpu() - sumCpu(links); }

    private static long sumWall(Vector v) {
        long sum = 0L;
        // Each call walks the whole Vector, so the cost grows with the number of links.
        for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
            sum += ((Link) e.nextElement()).getWallTime();
        }
        return sum;
    }

    private static long sumCpu(Vector v) {
        long sum = 0L;
        for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
            sum += ((Link) e.nextElement()).getCpuTime();
        }
        return sum;
    }
}
