/*
 * Reaches every view kind through the same call the window uses and checks that each fails with
 * the layout refusal at the expected frames. assertPlanFault builds a DataSet with the flags a
 * profile accepts, confirms the profile accepts it, then calls createPlan and compares the program
 * frames. The comparison test goes through createComparison with two sets instead.
 */
package app.ui.table;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import app.codegen.rules.BlockRule;
import app.codegen.rules.BorderStyleOp;
import app.codegen.rules.CallRule;
import app.codegen.rules.HiddenFlagRule;
import app.codegen.rules.LinkProfile;
import app.codegen.rules.LoadRule;
import app.codegen.rules.Profile;
import app.format.FormatOptions;

/**
 * Each view kind, reached as the window reaches it: the chosen profile's
 * createPlan (or createComparison) on a data set. Its model is built, then
 * the view's constructor adds its header to a BorderLayout under a hidden,
 * empty constraint, which Swing refuses.
 */
public class ViewsTest {

    private static void assertPlanFault(Profile profile, int flags, String... frames) {
        DataSet set = new DataSet(flags);
        // Acceptance is checked first, so a failure here points to the flags and not to the view.
        assertTrue(profile.matchesNetwork(set.source()));
        try {
            // Frames are listed innermost first, ending at the profile method that built the view.
            profile.createPlan(set.source(), new FormatOptions());
            fail();
        } catch (IllegalArgumentException e) {
            DataSet.assertLayoutFault(e, frames);
        }
    }

    @Test
    public void rowTable() {
        assertPlanFault(new LinkProfile(), 0x600,
            "SelectablePanel.<init>", "RowTable.<init>", "LinkProfile.createPlan");
    }

    @Test
    public void resultTable() {
        assertPlanFault(new LoadRule(), 0,
            "SelectablePanel.<init>", "ResultTable.<init>", "LoadRule.createPlan");
    }

    @Test
    public void entryListView() {
        assertPlanFault(new HiddenFlagRule(), 0x200,
            "SelectablePanel.<init>", "EntryListView.<init>", "HiddenFlagRule.createPlan");
    }

    @Test
    public void trackPanel() {
        assertPlanFault(new CallRule(), 0,
            "SelectablePanel.<init>", "TrackPanel.<init>", "CallRule.createPlan");
    }

    @Test
    public void treeView() {
        // The tree view and the cache tree panel fail in their own constructors rather than in
        // SelectablePanel, so their frame lists begin with the view itself.
        assertPlanFault(new BorderStyleOp(), 0x200400,
            "TreeView.<init>", "BorderStyleOp.createPlan");
    }

    @Test
    public void cacheTreePanel() {
        assertPlanFault(new BlockRule(), 0,
            "CacheTreePanel.<init>", "BlockRule.createPlan");
    }

    @Test
    public void comparisonOfTwoDataSets() {
        Profile profile = new LinkProfile();
        // Two separate sets with the same flags, which sameKind must accept before a comparison is
        // built.
        DataSet first = new DataSet(0x600);
        DataSet second = new DataSet(0x600);
        assertTrue(profile.sameKind(first, second));
        try {
            profile.createComparison(first.source(), second.source(), new FormatOptions());
            fail();
        } catch (IllegalArgumentException e) {
            DataSet.assertLayoutFault(e,
                "SelectablePanel.<init>", "RowTable.<init>", "LinkProfile.createComparison");
        }
    }
}
