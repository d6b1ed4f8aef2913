/*
 * Sorts the same four weights through three row types and six ColumnAssigner comparators, then
 * checks the order NodeChain gives ClusterNodes. The sorted helper reads the weight back from
 * whichever row type it gets, so one expected array serves all three types. Plain comparators put
 * the largest value first, while the Absolute ones put the largest magnitude first.
 */
package app.graph;

import static org.junit.Assert.assertArrayEquals;

import app.collections.ColumnAssigner;
import app.parse.ClassRef;
import app.parse.Label;
import org.junit.Test;

/**
 * The orders the tables and trees rest on.
 */
public class OrderingTest {

    /**
     * Mixed signs and a zero make the two orders differ: -10 is last by value but first by
     * magnitude.
     */
    private static final long[] WEIGHTS = { 3, -10, 7, 0 };

    /**
     * Sorts the rows in place, then maps each back to its weight; any row that is not a RouteEntry
     * or a WeightedEntry is cast to WeightedMember, so another type would throw
     * ClassCastException.
     */
    private static long[] sorted(ColumnAssigner order, Object[] rows) {
        order.sort(rows);
        long[] weights = new long[rows.length];
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] instanceof RouteEntry) {
                weights[i] = ((RouteEntry) rows[i]).weight;
            } else if (rows[i] instanceof WeightedEntry) {
                weights[i] = ((WeightedEntry) rows[i]).weight;
            } else {
                weights[i] = ((WeightedMember) rows[i]).weight;
            }
        }
        return weights;
    }

    private static Object[] routes() {
        Object[] rows = new Object[WEIGHTS.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new RouteEntry(new ClassRef(null, "r" + i, null, null), WEIGHTS[i]);
        }
        return rows;
    }

    private static Object[] entries() {
        Object[] rows = new Object[WEIGHTS.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new WeightedEntry(new Label(null, "e" + i), WEIGHTS[i]);
        }
        return rows;
    }

    private static Object[] members() {
        Object[] rows = new Object[WEIGHTS.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new WeightedMember(new Label(null, "m" + i), WEIGHTS[i]);
        }
        return rows;
    }

    @Test
    public void tablesPutTheLargestFirstAndDifferencesTheLargestChange() {
        long[] byValue = { 7, 3, 0, -10 };
        // By magnitude: |-10| = 10, then 7, 3 and 0.
        long[] bySize = { -10, 7, 3, 0 };
        assertArrayEquals(byValue, sorted(new RouteComparator(), routes()));
        assertArrayEquals(byValue, sorted(new EntryComparator(), entries()));
        assertArrayEquals(byValue, sorted(new LengthComparator(), members()));
        assertArrayEquals(bySize, sorted(new AbsoluteRouteComparator(), routes()));
        assertArrayEquals(bySize, sorted(new AbsoluteEntryComparator(), entries()));
        assertArrayEquals(bySize, sorted(new AbsoluteLengthComparator(), members()));
    }

    /**
     * Edges are set after construction, so a node's edges can point only to nodes already built.
     */
    private static ClusterNode node(String name, long size, int depth, ClusterEdge[] edges) {
        ClusterNode node = new ClusterNode(new ClassRef(null, name, null, null), size, depth);
        node.setEdges(edges);
        return node;
    }

    @Test
    public void nodeChainTakesTheLargestNodeNotYetReachedNext() {
        ClusterNode small = node("small", 5, 1, new ClusterEdge[0]);
        ClusterNode mid = node("mid", 7, 1, new ClusterEdge[0]);
        ClusterNode big = node("big", 9, 1, new ClusterEdge[] { new ClusterEdge(mid, 1) });
        // Worked: big (9) is taken first, and its edge marks mid as reached, so small (5) comes
        // next even though mid (7) is larger; mid never appears.
        NodeChain chain = new NodeChain(0, new ClusterNode[] { small, mid, big }, "");
        // big reaches mid, so small comes next
        assertArrayEquals(new ClusterNode[] { big, small }, chain.getOrderedNodes());
    }

    @Test
    public void aSingleUnnamedRootGivesWayToTheTargetsItWhollyCovers() {
        // the root's name is checked against a hidden string, empty at run time
        ClusterNode a = node("a", 4, 1, new ClusterEdge[0]);
        ClusterNode b = node("b", 6, 1, new ClusterEdge[0]);
        // The root's edge weights 4 and 6 add up to its size of 10.
        ClusterNode root = node("", 10, 0, new ClusterEdge[] { new ClusterEdge(a, 4), new ClusterEdge(b, 6) });
        ClusterNode[] all = { root, a, b };
        // Because the edges cover the root's whole size, the root is replaced by its targets a and
        // b.
        assertArrayEquals(new ClusterNode[] { a, b }, new NodeChain(0, all, "").getOrderedNodes());

        // The weights now add up to 9, less than the root's 10, so the root stays and a and b are
        // not listed on their own.
        root.setEdges(new ClusterEdge[] { new ClusterEdge(a, 4), new ClusterEdge(b, 5) });
        assertArrayEquals(new ClusterNode[] { root }, new NodeChain(0, all, "").getOrderedNodes());
    }
}
