/*
 * Builds call graphs with AccessFlags.createLink and checks what it derives. It makes one
 * MemberInfo per ClassRef, kept in its stats field, and derives in and out counts, callers and
 * depths from the links. Counters are summed onto link targets, and self wall and CPU time are
 * derived from them. Further tests cover the flag word, IndexedNode grouping and the percentage
 * status ParseState.runLabelPass writes.
 */
package app.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The rules the views rest on: the call graph of a data set (AccessFlags,
// MemberInfo, Link) and a member's timing.
public class ModelTest {

    private static ClassRef ref(String name) {
        return new ClassRef(null, name, null, null);
    }

    @Test
    public void createLinkBuildsOneMemberPerRefAndDepths() {
        ClassRef a = ref("a"), b = ref("b"), c = ref("c"), d = ref("d"), e = ref("e"), f = ref("f");
        AccessFlags set = new AccessFlags(0);
        // A set with no links is not valid; the first createLink makes it valid.
        assertFalse(set.isValid());
        Link ab = set.createLink(a, b);
        set.createLink(b, c);
        Link ac = set.createLink(a, c);
        assertTrue(set.isValid());
        assertSame(a.stats, ab.getSource());
        assertSame(a.stats, ac.getSource());
        assertSame(c.stats, ac.getTarget());
        // Members are listed in the order they are first seen across links: a, b, c.
        assertArrayEquals(new Object[] { a.stats, b.stats, c.stats }, set.getMembers());
        assertEquals(3, set.getLinks().length);
        assertEquals(2, a.stats.getOutCount());
        assertEquals(2, c.stats.getInCount());
        assertEquals(2, c.stats.getCallers().size());
        assertEquals(0, a.stats.getDepth());
        // Depth counts the fewest links from a root: c is reached straight from a, so it is 1, not
        // 2 through b.
        assertEquals(1, c.stats.getDepth());

        // Links added after the arrays were read are in the next read; a
        // cycle that nothing links into starts at its first member.
        set.createLink(c, d);
        set.createLink(e, f);
        set.createLink(f, e);
        assertEquals(6, set.getMembers().length);
        assertEquals(6, set.getLinks().length);
        assertEquals(2, d.stats.getDepth());
        assertEquals(0, e.stats.getDepth());
        // e and f form a cycle with no entry; e is seen first, so it gets 0 and f gets 1.
        assertEquals(1, f.stats.getDepth());
    }

    @Test
    public void linksAddTheirCountersToTheTarget() {
        ClassRef a = ref("a"), b = ref("b"), c = ref("c");
        AccessFlags set = new AccessFlags(0);
        Link ac = set.createLink(a, c);
        Link bc = set.createLink(b, c);
        ac.addTotalCount(3);
        bc.addTotalCount(4);
        ac.addSelfCount(1);
        ac.addChildCount(2);
        bc.addAllocCount(5);
        ac.addWaitTime(6);
        bc.addWaitTime(7);
        ac.addGcTime(8);
        bc.addBlockTime(9);
        ac.addIoTime(10);
        MemberInfo m = c.stats;
        // Worked: counters add up over incoming links, so 3 + 4 = 7 and the wait times 6 + 7 = 13;
        // the source a keeps 0.
        assertEquals(7, m.getTotalCount());
        assertEquals(1, m.getSelfCount());
        assertEquals(2, m.getChildCount());
        assertEquals(5, m.getAllocCount());
        assertEquals(13, m.getWaitTime());
        assertEquals(8, m.getGcTime());
        assertEquals(9, m.getBlockTime());
        assertEquals(10, m.getIoTime());
        assertEquals(0, a.stats.getTotalCount());
        assertEquals(0, a.stats.getWaitTime());
        // The link still holds its own count, apart from the member's sum.
        assertEquals(3, ac.getTotalCount());
    }

    @Test
    public void wallAndCpuAreTotalsInAndSelfLessOut() {
        ClassRef a = ref("a"), b = ref("b"), c = ref("c");
        AccessFlags set = new AccessFlags(0);
        set.createLink(a, b).addWallAndCpu(10, 6);
        set.createLink(b, c).addWallAndCpu(4, 1);
        MemberInfo m = b.stats;
        // Worked: b's total wall is the 10 coming in, and its self wall is 10 - 4 = 6; total CPU
        // is 6 and self CPU is 6 - 1 = 5; c has no outgoing link, so its self wall equals its
        // total, 4.
        assertEquals(10, m.getTotalWall());
        assertEquals(6, m.getSelfWall());
        assertEquals(6, m.getTotalCpu());
        assertEquals(5, m.getSelfCpu());
        assertEquals(4, c.stats.getSelfWall());
    }

    @Test
    public void flagWordNeedsEveryBitForHasFlag() {
        AccessFlags set = new AccessFlags(0x1400);
        assertTrue(set.hasFlag(0x400));
        // hasFlag needs every bit: 0x1c00 includes 0x800, which 0x1400 lacks; hasAnyFlag needs
        // only one shared bit, here 0x400 or 0x1000.
        assertFalse(set.hasFlag(0x1c00));
        assertTrue(set.hasAnyFlag(0x1c00));
        assertFalse(set.hasAnyFlag(0x200));
    }

    @Test
    public void indexedNodeCountsInItsGroupAndKeepsItsIndex() {
        ColorBalanceFilter c = new ColorBalanceFilter("c");
        GroupNode g = new GroupNode("g", c);
        IndexedNode n = new IndexedNode(3, 7, g);
        n.setStartTime(10);
        n.setEndTime(50);
        c.points = new GroupedNode[] { n };
        assertSame(g, n.getGroup());
        // The group's duration comes from its point, 50 - 10 = 40.
        assertEquals(40, g.getDuration());
        assertEquals(3, n.index);
    }

    @Test
    public void timingStatusSetsTheStateValidWhenTimesFitTheDuration() {
        PercentileSampler s = new PercentileSampler("p");
        ClassRef r = ref("r"), m = ref("m");
        s.descriptor = new AccessFlags(0);
        Link rm = s.descriptor.createLink(r, m);
        rm.addWaitTime(25);
        s.durationMs = 100;
        ParseState.runLabelPass(s);
        // A wait of 25 over a 100 ms duration gives "25.0%"; r has no incoming time, so it gets
        // "0.0%".
        assertEquals("25.0%", m.getStatus());
        assertEquals("0.0%", r.getStatus());
        assertTrue(s.isValid());

        rm.addWaitTime(100);
        ParseState.runLabelPass(s);
        // The wait is now 125, more than the 100 ms duration, so the status is blank and the state
        // becomes invalid.
        assertEquals("", m.getStatus());
        assertFalse(s.isValid());

        s.durationMs = 0;
        ParseState.runLabelPass(s);
        // With a zero duration no percentage is written, and even r's status is blank.
        assertEquals("", r.getStatus());
    }
}
