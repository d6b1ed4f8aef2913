/*
 * Builds each drill-down dialog from the model row a double-click would pass it and expects the
 * constructor to fail with the layout refusal. Each test creates a fresh DataSet, turns it into a
 * model through one rule's createHandler, and checks the row shape the opening code branches on.
 * It then constructs the dialog and checks the exact program frames with
 * DataSet.assertLayoutFault. The last test covers the find dialogs, whose failure happens during
 * class initialization.
 */
package app.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import app.codegen.rules.CallRule;
import app.codegen.rules.CompareRule;
import app.codegen.rules.LinkOrFileRule;
import app.format.FormatOptions;
import app.graph.NodeStatTable;
import app.graph.FormattedTable;
import app.graph.LabelRegistry;
import app.parse.ProfileNode;

/**
 * The drill-down dialogs, built from what a double-click hands them, and the
 * find dialogs. Each list dialog's ConfirmDialog constructor adds its title
 * to a BorderLayout under a hidden, empty constraint, which Swing refuses.
 */
public class DialogsTest {

    @Test
    public void groupOfARowOpensAReport() {
        DataSet set = new DataSet(0);
        // CompareRule's model has a header and a group at row 0, so the group branch is the one
        // exercised.
        FormattedTable model = new CompareRule().createHandler(set.source(), new FormatOptions());
        // SelectablePanel.openItem: a group first, else a detail
        assertTrue(model.hasHeader());
        assertNotNull(model.getGroup(0));
        try {
            // The constructor must throw before returning; if it completes, fail() reports that
            // the layout refusal never happened.
            new ReportPanel(model.getGroup(0));
            fail();
        } catch (IllegalArgumentException e) {
            DataSet.assertLayoutFault(e, "ConfirmDialog.<init>", "ReportPanel.<init>");
        }
    }

    @Test
    public void detailOfARowOpensAnItemList() {
        DataSet set = new DataSet(0);
        // LinkOrFileRule's model has no group at row 0, only a detail, which sends the open path
        // to the item list instead of a report.
        FormattedTable model = new LinkOrFileRule().createHandler(set.source(), new FormatOptions());
        assertTrue(model.hasHeader());
        assertNull(model.getGroup(0));
        assertNotNull(model.getDetail(0));
        try {
            new ItemListPanel(model.getDetail(0));
            fail();
        } catch (IllegalArgumentException e) {
            DataSet.assertLayoutFault(e, "ConfirmDialog.<init>", "ItemListPanel.<init>");
        }
    }

    @Test
    public void treeNodeOpensItsReferences() {
        DataSet set = new DataSet(0);
        // The registry is described by x, gets a single entry with x's first formatted index, and
        // is frozen before the panel reads it.
        LabelRegistry registry = new LabelRegistry(set.x.describe(true));
        registry.addEntry(set.x, set.x.formatIndex(0));
        registry.freeze();
        try {
            new TrackListPanel(registry, set.x.getDepth());
            fail();
        } catch (IllegalArgumentException e) {
            DataSet.assertLayoutFault(e, "ConfirmDialog.<init>", "TrackListPanel.<init>");
        }
    }

    @Test
    public void trackOpensItsPieChart() {
        DataSet set = new DataSet(0);
        // The cast holds because CallRule's handler returns a NodeStatTable, which exposes per-row
        // entries.
        NodeStatTable model = (NodeStatTable) new CallRule().createHandler(set.source(), new FormatOptions());
        // TrackPanel.openItem: the entry's label, duration and snapshot
        ProfileNode entry = model.getEntry(0);
        try {
            // The duration is passed as text through Long.toString, matching how
            // TrackPanel.openItem hands it over.
            new Range(entry.getLabel(false), Long.toString(entry.getDuration()), entry.getSnapshot());
            fail();
        } catch (IllegalArgumentException e) {
            DataSet.assertLayoutFault(e, "ConfirmDialog.<init>", "Range.<init>");
        }
    }

    /**
     * The four find dialogs are built when CredentialsDialog is first used;
     * the first fails on its labelled field's layout, so the class never
     * initializes and every later use fails too.
     */
    @Test
    public void findDialogsFailToInitialize() {
        // The call is made twice so that both the first failure and the later one are checked. The
        // first raises an initialization error; after that the class is unusable and the JVM
        // raises a no-class-def error. Both are LinkageError subclasses, so one catch covers them.
        for (int i = 0; i < 2; i++) {
            try {
                CredentialsDialog.setThreeValues("Alpha", "a", "()");
                fail();
            } catch (LinkageError e) {
                Throwable cause = e.getCause();
                assertTrue(cause.getMessage().contains("cannot add to layout: unknown constraint: "));
                StackTraceElement[] trace = cause.getStackTrace();
                int k = 0;
                while (!trace[k].getClassName().startsWith("app.")) k++;
                assertEquals("addLabeledField", trace[k].getMethodName());
                assertEquals("app.ui.table.FullDialog", trace[k + 2].getClassName());
            }
        }
    }
}
