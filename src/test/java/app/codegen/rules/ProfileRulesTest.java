/*
 * Builds pairs of data sets and runs the same registry profile on both. The two tables are wrapped
 * in Comparison, PairOwnerMatcher or DiffGraph, and the tests check that rows and drill-downs are
 * matched by name and valued as second minus first. Other tests cover when a sum table has a total
 * and the shared Config switch. The last one covers the caller that the call-graph table leaves
 * out.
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
import app.graph.ColumnarTable;
import app.graph.Comparison;
import app.graph.DiffGraph;
import app.graph.EntryGraph;
import app.graph.EntryTable;
import app.graph.FormattedTable;
import app.graph.PairOwnerMatcher;
import app.parse.AccessFlags;
import app.parse.ClassRef;
import app.parse.Element;
import app.parse.Label;
import java.util.Hashtable;
import org.junit.Test;

/**
 * The rules the profiles rest on: the difference of two data sets, each table
 * kind as its profile's createComparison builds it (second set less first),
 * the totals, and the callers the call-graph table leaves out.
 */
public class ProfileRulesTest {

    private final FormatOptions options = new FormatOptions();

    // a data set of the given links (caller, callee by name) with their wait times
    private static DataSet timed(int flags, String[][] links, long[] waits) {
        // One ClassRef is made per distinct name, so two links naming x share one ref. Each link
        // counts one call with the given wait.
        AccessFlags calls = new AccessFlags(flags);
        Hashtable refs = new Hashtable();
        for (int i = 0; i < links.length; i++) {
            for (int k = 0; k < 2; k++) {
                if (!refs.containsKey(links[i][k])) {
                    refs.put(links[i][k], ref(null, links[i][k]));
                }
            }
            call(calls, (ClassRef) refs.get(links[i][0]), (ClassRef) refs.get(links[i][1]), waits[i], 1);
        }
        return new DataSet().calls(calls);
    }

    @Test
    public void comparisonKeepsTheRowsOfEitherSetAndMergesTheirDrillDowns() {
        Profile times = profile(AbstractFlagRule.class);
        // The first set has an extra flag bit, and sameKind still accepts the pair.
        DataSet before = timed(0x400 | 0x200000,
            new String[][] { { "main", "x" }, { "main", "y" }, { "x", "z" }, { "y", "z" } },
            new long[] { 50, 30, 20, 6 });
        DataSet after = timed(0x400,
            new String[][] { { "main", "x" }, { "x", "z" }, { "x", "w" } },
            new long[] { 90, 5, 10 });
        assertTrue(times.sameKind(before, after));
        ClassInfo a = before.source();
        ClassInfo b = after.source();

        // Per-member waits before are x 50, y 30, z 20 + 6 = 26 and main 0; after they are x 90, z
        // 5, w 10 and main 0. The differences are x 40, y -30, z -21, w 10 and main 0, ordered by
        // size with the sign ignored.
        Comparison diff = new Comparison((EntryGraph) times.createHandler(a, options),
            (EntryGraph) times.createHandler(b, options));
        // after less before, largest change first; y is only in the first set, w only in the second
        assertRows(diff, new String[] { "x", "y", "z", "w", "main" }, new long[] { 40, -30, -21, 10, 0 });
        // In the drill-downs, x's call to z goes from 20 to 5, giving -15, and w is new at 10. y's
        // only callee, z, loses its 6.
        assertFalse(diff.hasTotal());
        assertTrue(diff.hasHeader());
        // what x calls, after less before
        assertRows(diff.getGroup(0), new String[] { "z", "w" }, new long[] { -15, 10 });
        // what y called, gone from the second set
        assertRows(diff.getGroup(1), new String[] { "z" }, new long[] { -6 });
    }

    @Test
    public void comparisonMergesTheCallersOfARow() {
        Profile callers = profile(LinkOrFileRule.class);
        ClassRef x = ref(null, "x");
        ClassInfo a = new DataSet().splits(null, null, split(new Object[][] {
            { new Label(null, "L1"), x, 3, 0L }, { new Label(null, "L2"), x, 1, 0L } })).source();
        // sameX is a separate object with the same name, yet the comparison pairs it with x, so
        // rows are matched by name.
        ClassRef sameX = ref(null, "x");
        ClassInfo b = new DataSet().splits(null, null, split(new Object[][] {
            { new Label(null, "L1"), sameX, 6, 0L }, { new Label(null, "L3"), sameX, 2, 0L } })).source();

        Comparison diff = new Comparison((EntryGraph) callers.createHandler(a, options),
            (EntryGraph) callers.createHandler(b, options));
        // x has 3 + 1 = 4 calls before and 6 + 2 = 8 after, a change of 4. Per caller, L1 gives 6
        // - 3 = 3, L3 is new at 2 and L2 is gone at -1.
        assertRows(diff, new String[] { "x" }, new long[] { 4 });
        // the callers of x, through the entry tables' difference
        assertRows(diff.getDetail(0), new String[] { "L1", "L3", "L2" }, new long[] { 3, 2, -1 });
    }

    @Test
    public void entryTableDifferenceMatchesCallersByName() {
        Profile clientBytes = profile(NamedRefRule.class);
        // Only the second split is filled here, the one NamedRefRule reads.
        ClassInfo a = new DataSet().splits(null, split(new Object[][] {
            { new Label(null, "L1"), ref(null, "x"), 3, 0L }, { new Label(null, "L2"), ref(null, "x"), 1, 0L } }), null).source();
        ClassInfo b = new DataSet().splits(null, split(new Object[][] {
            { new Label(null, "L1"), ref(null, "x"), 6, 0L }, { new Label(null, "L3"), ref(null, "y"), 2, 0L } }), null).source();

        PairOwnerMatcher diff = new PairOwnerMatcher((EntryTable) clientBytes.createHandler(a, options),
            (EntryTable) clientBytes.createHandler(b, options));
        // L1 goes from 3 to 6, L3 appears with 2 calls to y, and L2 drops its 1. Each group lists
        // the callee that makes up the change.
        assertRows(diff, new String[] { "L1", "L3", "L2" }, new long[] { 3, 2, -1 });
        assertTrue(diff.hasHeader());
        assertRows(diff.getGroup(0), new String[] { "x" }, new long[] { 3 });
        assertRows(diff.getGroup(1), new String[] { "y" }, new long[] { 2 });
    }

    @Test
    public void columnDifferenceMatchesLabelsByName() {
        Profile columns = profile(ExtendedFlagRule.class);
        // In a, L0 owns a (10) and L1 owns c (30). In b, L0 owns a (25) and L2 owns e (4).
        ClassInfo a = sized(new String[] { "L0", "L1" }, new int[] { 0, 1 }, new String[] { "a", "c" }, new long[] { 10, 30 });
        ClassInfo b = sized(new String[] { "L0", "L2" }, new int[] { 0, 1 }, new String[] { "a", "e" }, new long[] { 25, 4 });

        DiffGraph diff = new DiffGraph((ColumnarTable) columns.createHandler(a, options),
            (ColumnarTable) columns.createHandler(b, options));
        // L1 vanishes (-30), L0 grows by 25 - 10 = 15, and L2 is new at 4. Labels in the two sets
        // are distinct objects, paired by name.
        assertRows(diff, new String[] { "L1", "L0", "L2" }, new long[] { -30, 15, 4 });
        // Group 1 belongs to the second row, L0.
        assertRows(diff.getGroup(1), new String[] { "a" }, new long[] { 15 });
    }

    // main allocates each member, which belongs to the label at the given place
    private static ClassInfo sized(String[] labels, int[] owners, String[] members, long[] sizes) {
        // owners[i] is an index into labels, so several members can share one label, as in the
        // one-label sum test.
        Label[] all = new Label[labels.length];
        for (int i = 0; i < labels.length; i++) {
            all[i] = new Label(null, labels[i]);
        }
        AccessFlags calls = new AccessFlags(0x4000);
        ClassRef main = ref(null, "main");
        for (int i = 0; i < members.length; i++) {
            calls.createLink(main, ref(all[owners[i]], members[i])).addAllocCount(sizes[i]);
        }
        // The Label array passes as Element[] by array covariance, and classes then numbers the
        // labels by their place.
        return new DataSet().calls(calls).classes((Element[]) all).source();
    }

    @Test
    public void sumTablesTotalTheirRowsAndEmptyOnesHaveNone() {
        Profile sizes = profile(SlotRule.class);
        ClassInfo info = sized(new String[] { "L" }, new int[] { 0, 0 }, new String[] { "a", "b" }, new long[] { 3, 1 });
        FormattedTable table = sizes.createHandler(info, options);
        // main only allocates, so its row is 0, while a and b keep their sizes.
        assertRows(table, new String[] { "a", "b", "main" }, new long[] { 3, 1, 0 });
        // shares of 75 and 25 per cent
        assertEquals(4, table.getTotal());

        // no total, so no percents, when every row is zero
        ClassInfo empty = sized(new String[] { "L" }, new int[] { 0 }, new String[] { "a" }, new long[] { 0 });
        assertFalse(sizes.createHandler(empty, options).hasTotal());
    }

    @Test
    public void sizeBreakdownsOfASetWithoutMembersAreEmptyWithTheSwitchOn() {
        // Seven profiles are checked one by one, with the class name as the message so that a
        // failure names its profile.
        Class[] kinds = { QueueRule.class, WrapperPairRule.class, ColorStyleOp.class, SlotRule.class,
            TypeCompareRule.class, FlagStyleOp.class, FlagToggleOp.class };
        // AccessFlags(0) with no links gives a set without members.
        ClassInfo empty = new DataSet().calls(new AccessFlags(0)).source();
        // Config.enabled is static and shared. The finally block resets it to false even when an
        // assertion fails, so later tests see the switch off.
        Config.enabled = true;
        try {
            for (int i = 0; i < kinds.length; i++) {
                assertEquals(kinds[i].getName(), 0, profile(kinds[i]).createHandler(empty, options).size());
            }
        } finally {
            Config.enabled = false;
        }
    }

    @Test
    public void hotPathLeavesOutTheCallerThatMakesNearlyAllTheCalls() {
        // without a per-thread split the call-graph table counts callers; the
        // category these members' names are checked against is a hidden string,
        // empty at run time
        AccessFlags calls = new AccessFlags(0x400 | 0x8);
        ClassRef target = ref(new Label(null, "L3"), "");
        // L1 makes 20 of the 22 calls to the L3 target, and L2 makes the other 2.
        call(calls, ref(new Label(null, "L1"), ""), target, 0, 20);
        call(calls, ref(new Label(null, "L2"), ""), target, 0, 2);
        ClassInfo info = new DataSet().calls(calls).source();
        FormattedTable table = profile(LinkOrFileRule.class).createHandler(info, options);

        // 22 calls: the caller with 20 is within an eighth of them and is left out
        assertEquals(3, table.size());
        // The first row's value and the total are both 2, so L1's 20 calls count in neither, and
        // the drill-down names only L2.
        assertEquals(2, table.getValue(0));
        assertEquals(2, table.getTotal());
        assertRows(table.getDetail(0), new String[] { "L2" }, new long[] { 2 });
    }
}
