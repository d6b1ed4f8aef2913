/*
 * Collects links between ClassRefs, creating one MemberInfo per ref on first use and caching it in
 * the ref's stats field. The member and link arrays are snapshots that finish builds lazily.
 * createLink discards them, so the next getMembers or getLinks rebuilds them and recomputes
 * depths. setRange and attach go through getLinks, so they trigger that rebuild too.
 */
package app.parse;

import java.util.Vector;

/**
 * A data set's call graph: its flag word, one MemberInfo for each ClassRef
 * that a link names (reached through ClassRef.stats), and the links.
 */
public final class AccessFlags {
    private int flags;
    private final Vector memberList = new Vector();
    private final Vector linkList = new Vector();
    // Arrays built from the lists, null while links are being added.
    private MemberInfo[] members;
    private Link[] links;

    public AccessFlags(int flags) {
        this.flags = flags;
    }

    public final int getFlags() { return flags; }

    /**
     * Replaces the whole flag word, not just some of its bits.
     */
    public final void setColumnMask(int mask) { flags = mask; }

    // True when every bit of the mask is set.
    public final boolean hasFlag(int mask) { return (flags & mask) == mask; }

    // True when any bit of the mask is set.
    public final boolean hasAnyFlag(int mask) { return (flags & mask) != 0; }

    /**
     * Link two members, creating the members the set doesn't hold yet.
     */
    public final Link createLink(ClassRef from, ClassRef to) {
        // Both endpoints go through memberOf, so a self link makes one member both its own caller
        // and its own callee.
        MemberInfo source = memberOf(from);
        MemberInfo target = memberOf(to);
        Link link = new Link(source, target);
        source.addLink(link);
        target.addCaller(link);
        linkList.addElement(link);
        // Only links is cleared here; memberOf clears members when it adds one, and either being
        // null forces finish.
        links = null;
        return link;
    }

    private MemberInfo memberOf(ClassRef ref) {
        // Membership is keyed on ref.stats. A ref whose stats is already set, here or by another
        // AccessFlags, is returned as is and not added to this memberList.
        if (ref.stats == null) {
            ref.stats = new MemberInfo(ref);
            memberList.addElement(ref.stats);
            members = null;
        }
        return ref.stats;
    }

    /**
     * Build the member and link arrays, and each member's depth: breadth
     * first from the members that nothing links to, then from the first
     * member not reached yet, until all are reached.
     */
    public final void finish() {
        members = new MemberInfo[memberList.size()];
        memberList.copyInto(members);
        links = new Link[linkList.size()];
        linkList.copyInto(links);
        Vector queue = new Vector();
        for (int i = 0; i < members.length; i++) {
            // Every member restarts unreached at -1, so repeated finish calls recompute depths
            // from scratch.
            members[i].depth = -1;
            if (members[i].getCallers().isEmpty()) {
                members[i].depth = 0;
                queue.addElement(members[i]);
            }
        }
        int next = 0;
        // Runs members.length + 1 passes. Each pass drains the queue breadth first, then seeds
        // members[i] at depth 0 if it is still unreached; the final pass only drains. Example: C
        // with no callers plus a cycle A→B→A gives C=0, then A=0 as a seed, and B=1.
        for (int i = 0; i <= members.length; i++) {
            for (; next < queue.size(); next++) {
                MemberInfo m = (MemberInfo) queue.elementAt(next);
                Vector out = m.getLinks();
                for (int k = 0; k < out.size(); k++) {
                    MemberInfo t = ((Link) out.elementAt(k)).getTarget();
                    if (t.depth < 0) {
                        t.depth = m.depth + 1;
                        queue.addElement(t);
                    }
                }
            }
            if (i < members.length && members[i].depth < 0) {
                members[i].depth = 0;
                queue.addElement(members[i]);
            }
        }
    }

    public final MemberInfo[] getMembers() {
        if (members == null || links == null) finish();
        return members;
    }

    public final Link[] getLinks() {
        if (members == null || links == null) finish();
        return links;
    }

    // A set is valid when it holds links.
    public final boolean isValid() { return !linkList.isEmpty(); }

    /**
     * Scale the links' counts of a timed range.
     */
    public final void setRange(long duration, float scale) {
        // A non-positive duration leaves every link unchanged.
        if (duration <= 0L) return;
        Link[] all = getLinks();
        for (int i = 0; i < all.length; i++) {
            all[i].scale(scale);
        }
    }

    /**
     * Add to each link the cost that the data set's coefficients estimate
     * for its time range.
     */
    public final void attach(ParseState state) {
        Link[] all = getLinks();
        for (int i = 0; i < all.length; i++) {
            // The estimate, made from each link's wall and CPU time with 0 as the third argument,
            // is added to the link's gc time.
            all[i].addGcTime(state.estimateEnergy(all[i].getWallTime(), all[i].getCpuTime(), 0L));
        }
    }
}
