/*
 * Each test builds a small DataSet in code and fetches the registry's profile of one kind. It
 * checks that matchesNetwork accepts the set, then checks the rows, totals and drill-downs of the
 * table createHandler returns. The expected numbers are worked out by hand from the links, splits,
 * classes, module trees or points each test sets up, so changing an input means redoing that
 * arithmetic.
 */
package app.codegen.rules;

import static app.codegen.rules.DataSet.assertRows;
import static app.codegen.rules.DataSet.call;
import static app.codegen.rules.DataSet.profile;
import static app.codegen.rules.DataSet.ref;
import static app.codegen.rules.DataSet.split;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.ClusterEdge;
import app.graph.ClusterNode;
import app.graph.NodeStatTable;
import app.graph.FormattedTable;
import app.graph.GraphNode;
import app.graph.NodeChain;
import app.graph.NodeCollapser;
import app.parse.AccessFlags;
import app.parse.ClassList;
import app.parse.ClassRef;
import app.parse.Element;
import app.parse.GroupNode;
import app.parse.GroupedNode;
import app.parse.Label;
import app.parse.Link;
import app.parse.Measure;
import app.parse.MemberSymbol;
import app.parse.Module;
import app.parse.Percentiles;
import app.parse.TreeElement;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import org.junit.Test;

/**
 * One test for each kind of profile: the registry's profile computes its table
 * from a data set built here.
 */
public class ProfileKindsTest {

    /**
     * Default options, shared by every createHandler call in this class.
     */
    private final FormatOptions options = new FormatOptions();

    @Test
    public void ratioTablesDivideTimeByCallsForEachMemberCalled() {
        AccessFlags calls = new AccessFlags(0x600);
        ClassRef main = ref(null, "main");
        // Expected values: 1000*300/3 = 100000 for a, 1000*500/2 = 250000 for b, and 1000*900/1 =
        // 900000 for c.
        call(calls, main, ref(null, "a"), 300, 3);
        call(calls, main, ref(null, "b"), 500, 2);
        call(calls, main, ref(null, "c"), 900, 1);
        Profile linkProfile = profile(LinkProfile.class);
        ClassInfo info = new DataSet().calls(calls).source();
        assertTrue(linkProfile.matchesNetwork(info));
        // The same profile turns down a set whose flags are 0x200 alone, so matchesNetwork depends
        // on the flags value.
        assertFalse(linkProfile.matchesNetwork(new DataSet().calls(new AccessFlags(0x200)).source()));

        FormattedTable table = linkProfile.createHandler(info, options);
        // 1000 * time / calls, largest first; "main" (never called) is left out, "c" (once) is not
        assertRows(table, new String[] { "c", "b", "a" }, new long[] { 900000, 250000, 100000 });
        assertTrue(table.isGrouped());
        // time, padded to the widest time (900), then calls; the separator is a hidden string
        assertEquals("500" + "" + "2", table.getAnnotation(1));
        assertFalse(table.hasTotal());
        // the script mode's output: value and name, one row a line
        StringWriter out = new StringWriter();
        table.writeTo(new PrintWriter(out));
        String line = System.lineSeparator();
        // Each line is the value, one space and the label, in table order, each ended by the
        // platform line separator.
        assertEquals("900000 c" + line + "250000 b" + line + "100000 a" + line, out.toString());

        // self time per call: a member called once is listed too
        AccessFlags selfTimes = new AccessFlags(0xC00);
        // With a self count of 70, one call and no wait, the value is 70 * 1000 / 1 = 70000, so
        // this profile divides the self count, not the wait time.
        call(selfTimes, main, ref(null, "d"), 0, 1).addSelfCount(70);
        assertRows(profile(RoadProfile.class).createHandler(new DataSet().calls(selfTimes).source(), options),
            new String[] { "d" }, new long[] { 70000 });
    }

    @Test
    public void sumTableTotalsTheSelfTimeLessTheSharesOutsideTheMember() {
        AccessFlags calls = new AccessFlags(0x1000);
        ClassRef main = ref(null, "main");
        ClassRef a = ref(null, "a");
        // The four fractions add up to one half, the share the expected 400 takes of a's 800.
        a.setInfo(new Percentiles(0.25f, 0.125f, 0.0625f, 0.0625f));
        call(calls, main, a, 1000, 1).addGcTime(200);
        call(calls, main, ref(null, "b"), 300, 1);
        call(calls, main, ref(null, "c"), 50, 1).addGcTime(100);
        Profile readOnly = profile(ReadOnlyCheckRule.class);
        ClassInfo info = new DataSet().calls(calls).source();
        assertTrue(readOnly.matchesNetwork(info));

        FormattedTable table = readOnly.createHandler(info, options);
        // a: half of (1000 - 200); b: 300; c: less than nothing counts as 0; main: 0
        assertEquals(4, table.size());
        assertEquals("a", table.getLabel(0));
        assertEquals(400, table.getValue(0));
        assertEquals("b", table.getLabel(1));
        assertEquals(300, table.getValue(1));
        // Rows 2 and 3 hold c and main in an order the test leaves open; both are 0.
        assertEquals(0, table.getValue(2));
        assertEquals(0, table.getValue(3));
        // the total the views take the percents from
        assertTrue(table.hasTotal());
        // 700 is 400 + 300. The zero rows add nothing, and c's negative net is not subtracted.
        assertEquals(700, table.getTotal());
    }

    @Test
    public void callGraphTableCountsTheCallsOfEachMemberAndItsCallers() {
        Label one = new Label(null, "L1");
        Label two = new Label(null, "L2");
        ClassRef x = ref(null, "x");
        ClassRef y = ref(null, "y");
        ClassInfo info = new DataSet().splits(null, null, split(new Object[][] {
            { one, x, 3, 30L }, { one, y, 1, 10L }, { two, x, 4, 40L } })).source();
        Profile callers = profile(LinkOrFileRule.class);
        assertTrue(callers.matchesNetwork(info));

        FormattedTable table = callers.createHandler(info, options);
        // x gets 3 from L1 plus 4 from L2, which is 7, and y gets 1 from L1. The times 30, 10 and
        // 40 play no part in these values.
        assertRows(table, new String[] { "x", "y" }, new long[] { 7, 1 });
        assertEquals(8, table.getTotal());
        assertTrue(table.hasHeader());
        // drill-down: the callers of x
        assertRows(table.getDetail(0), new String[] { "L2", "L1" }, new long[] { 4, 3 });
    }

    @Test
    public void summariesTotalTheirOwnSplitPerCaller() {
        Label one = new Label(null, "L1");
        Label two = new Label(null, "L2");
        ClassRef x = ref(null, "x");
        ClassRef y = ref(null, "y");
        // Each split feeds different profiles, as the label each one reports shows. The second
        // feeds the per-caller summaries, the first LoadRule and ValueRule, and the third
        // EqualRule and CompareRule.
        DataSet data = new DataSet().splits(
            split(new Object[][] { { new Label(null, "server"), x, 1, 1L } }),
            split(new Object[][] { { one, x, 3, 30L }, { one, y, 2, 5L }, { two, x, 1, 100L } }),
            split(new Object[][] { { new Label(null, "peer"), x, 1, 1L } }));
        ClassInfo info = data.source();
        Profile clientBytes = profile(NamedRefRule.class);
        assertTrue(clientBytes.matchesNetwork(info));

        FormattedTable table = clientBytes.createHandler(info, options);
        // L1 calls x 3 times and y twice, 5 in all, and L2 calls x once, for a total of 6.
        assertRows(table, new String[] { "L1", "L2" }, new long[] { 5, 1 });
        assertEquals(6, table.getTotal());
        assertTrue(table.hasHeader());
        // drill-down: what L1 called
        assertRows(table.getGroup(0), new String[] { "x", "y" }, new long[] { 3, 2 });

        // The Alt rule sums times instead, so L2's 100 beats L1's 30 + 5 = 35 and the order flips.
        assertRows(profile(NamedRefAltRule.class).createHandler(info, options),
            new String[] { "L2", "L1" }, new long[] { 100, 35 });
        // Each of these splits holds a single record, so label 0 shows which split the table read.
        assertEquals("server", profile(LoadRule.class).createHandler(info, options).getLabel(0));
        assertEquals("server", profile(ValueRule.class).createHandler(info, options).getLabel(0));
        assertEquals("peer", profile(EqualRule.class).createHandler(info, options).getLabel(0));
        assertEquals("peer", profile(CompareRule.class).createHandler(info, options).getLabel(0));
    }

    @Test
    public void columnViewSumsTheMembersOfEachLabel() {
        Label first = new Label(null, "L0");
        Label second = new Label(null, "L1");
        AccessFlags calls = new AccessFlags(0x4000);
        ClassRef main = ref(null, "main");
        calls.createLink(main, ref(first, "a")).addAllocCount(10);
        calls.createLink(main, ref(first, "b")).addAllocCount(5);
        calls.createLink(main, ref(second, "c")).addAllocCount(30);
        // classes numbers L0 as 0, the symbol as 1 and L1 as 2.
        ClassInfo info = new DataSet().calls(calls)
            .classes(new Element[] { first, new MemberSymbol(null, "m"), second }).source();
        Profile columns = profile(ExtendedFlagRule.class);
        assertTrue(columns.matchesNetwork(info));

        FormattedTable table = columns.createHandler(info, options);
        // one column per label (the symbol has none), largest first
        assertRows(table, new String[] { "L1", "L0" }, new long[] { 30, 15 });
        // 45 is 30 + 15.
        assertEquals(45, table.getTotal());
        // Group 1 belongs to the second row, L0, whose members a and b are listed by size.
        assertRows(table.getGroup(1), new String[] { "a", "b" }, new long[] { 10, 5 });
    }

    @Test
    public void nodeChainStartsFromTheMembersNothingReaches() {
        AccessFlags calls = new AccessFlags(0x200400);
        ClassRef main = ref(null, "main");
        ClassRef a = ref(null, "a");
        ClassRef c = ref(null, "c");
        ClassRef d = ref(null, "d");
        // toA carries the only counts in this set. Its total count becomes the edge weight, and
        // its alloc count becomes the size of the cluster at a.
        Link toA = calls.createLink(main, a);
        toA.addTotalCount(2);
        toA.addAllocCount(40);
        calls.createLink(a, ref(null, "b"));
        // c and d each have an incoming link, so neither is a member nothing reaches; the second
        // root comes from the loop instead.
        calls.createLink(c, d);
        calls.createLink(d, c);
        Profile chains = profile(BorderStyleOp.class);
        ClassInfo info = new DataSet().calls(calls).source();
        assertTrue(chains.matchesNetwork(info));

        // The expected rows follow the order in which the members were first linked. b has no
        // outgoing link, hence its 0.
        NodeChain table = (NodeChain) chains.createHandler(info, options);
        // one row per member, valued by its number of links
        assertRows(table, new String[] { "main", "a", "b", "c", "d" }, new long[] { 1, 1, 0, 1, 1 });
        // the tree starts at main and at the first member of the loop c <-> d
        ClusterNode[] roots = table.getOrderedNodes();
        assertEquals(2, roots.length);
        assertEquals("main", roots[0].getOwner().getName());
        assertEquals("c", roots[1].getOwner().getName());
        ClusterEdge edge = roots[0].getEdges()[0];
        assertEquals("a", edge.getCluster().getOwner().getName());
        assertEquals(2, edge.getWeight());
        assertEquals(40, edge.getCluster().getSize());
    }

    @Test
    public void retainedCostIsWhatANodeAloneKeepsReachable() {
        // named maps each module name to its module so that resolveChildren can turn child names
        // into links. Every module must be in it before any is resolved, since m0 names m1 and m2,
        // which are made later.
        Hashtable named = new Hashtable();
        Module m0 = module(named, "m0", 10, new String[] { "m1", "m2" });
        Module m1 = module(named, "m1", 20, new String[] { "m2" });
        Module m2 = module(named, "m2", 5, new String[0]);
        Module m3 = module(named, "m3", 7, new String[] { "m2" });
        TreeElement[] all = { m0, m1, m2, m3 };
        for (int i = 0; i < all.length; i++) {
            all[i].resolveChildren(named);
        }
        ClassList root = new ClassList();
        // Only m0 hangs off the root list, and no module names m3, so m3 is unreachable.
        root.add("r", "m0");
        root.resolveChildren(named);
        ClassInfo info = new DataSet().tree(new Measure(root, all, 42L, null)).source();
        Profile retained = profile(BlockRule.class);
        assertTrue(retained.matchesNetwork(info));

        NodeCollapser table = (NodeCollapser) retained.createHandler(info, options);
        // one row per node, valued by its number of links
        assertRows(table, new String[] { "M0", "M1", "M2", "M3" }, new long[] { 2, 1, 0, 1 });
        GraphNode[] nodes = table.getNodes();
        // The second outgoing link of m0 carries the name interned for child index 1.
        assertEquals("f1", nodes[0].getOutgoing()[1].getLabel());
        // m0 keeps all three; m2 stays reached without m1; m3 is not reached from the root
        assertEquals(35, table.mergeNodeCost(nodes[0]));
        // m0's 35 is 10 + 20 + 5. m1 alone keeps only its own 20, since m0 still reaches m2
        // directly, and m2 keeps its 5.
        assertEquals(20, table.mergeNodeCost(nodes[1]));
        assertEquals(5, table.mergeNodeCost(nodes[2]));
        assertEquals(0, table.mergeNodeCost(nodes[3]));
        // getRetainedCost of the root node agrees with its mergeNodeCost.
        assertEquals(35, nodes[0].getRetainedCost());
    }

    // A module costing the given amount, with a link to each named child.
    private static Module module(Hashtable named, String name, int cost, String[] children) {
        // Child i gets the name f followed by i, interned in the module's Label, and entry i in
        // the module, so link i and name i line up.
        Label source = new Label(null, name.toUpperCase());
        Module module = new Module(name, source, cost);
        for (int i = 0; i < children.length; i++) {
            source.intern("f" + i);
            module.putEntry(i, children[i]);
        }
        named.put(name, module);
        return module;
    }

    @Test
    public void timeTrackListsThePointsAndSortsThemByStart() {
        DataSet data = new DataSet().untimed();
        GroupNode group = new GroupNode("g", data);
        // The points are given out of start order, so the first row check shows the table keeps
        // the data set's order until it is sorted.
        data.points(new GroupedNode[] {
            new GroupedNode("p1", group, 100, 250),
            new GroupedNode("p2", group, 40, 90),
            new GroupedNode("p3", group, 300, 420) });
        ClassInfo info = data.source();
        Profile tracks = profile(CastRule.class);
        assertTrue(tracks.matchesNetwork(info));

        NodeStatTable table = (NodeStatTable) tracks.createHandler(info, options);
        // value = start, count = end, in the data set's order; an untimed set is flagged
        assertRows(table, new String[] { "p1", "p2", "p3" }, new long[] { 100, 40, 300 });
        assertEquals(250, table.getEndTime(0));
        assertEquals(8, table.getFlags());
        // After sortByKind(1) the rows are in ascending start order, 40, 100, 300. End times move
        // with their rows: row 0 is now p2, ending at 90.
        table.sortByKind(1);
        assertRows(table, new String[] { "p2", "p1", "p3" }, new long[] { 40, 100, 300 });
        assertEquals(90, table.getEndTime(0));
    }
}
