/*
 * Drives the main window's actions on a DataSet instead of a loaded file and checks that each ends
 * in the layout refusal. open() starts an ActionQueue and installs a panel through its setPanel.
 * The tests then use the panel's menu entry points: selectPage, selectState and runAction. The
 * expected frame lists trace the whole path from the view constructor back to the menu call. The
 * compare window fails while it is being attached, so open itself throws.
 */
package app.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

import app.codegen.rules.LinkProfile;
import app.codegen.rules.ProfileRegistry;
import app.codegen.rules.TrackProfile;

/**
 * The main window's paths to the views: a FilePanel showing a data set, its
 * Profiles, Criteria and Tools menus, and the compare window's ComparePanel.
 */
public class WindowTest {

    /**
     * A new window showing the panel. The window's openFile ends in
     * setPanel(new FilePanel(state)); the loaders refuse every file under
     * the hidden strings, so the built data set is handed to that line.
     */
    private static ActionQueue open(BasePanel panel) throws Exception {
        // setAccessible lets the reflective call go through whatever access setPanel declares.
        ActionQueue queue = ActionQueue.start();
        Method setPanel = ActionQueue.class.getDeclaredMethod("setPanel", BasePanel.class);
        setPanel.setAccessible(true);
        try {
            setPanel.invoke(queue, panel);
        } catch (InvocationTargetException e) {
            // The original exception is unwrapped so that tests can catch IllegalArgumentException
            // directly. A cause that is not a RuntimeException would surface as a
            // ClassCastException instead.
            throw (RuntimeException) e.getCause();
        }
        return queue;
    }

    @Test
    public void profileMenuOpensTheViewOnTheFile() throws Exception {
        FilePanel panel = new FilePanel(new DataSet(0x600));
        ActionQueue queue = open(panel);
        // The title is the last segment of the DataSet path "/data/set.prof".
        assertEquals("set.prof", queue.getFrame().getTitle());
        // With these flags, the panel offers LinkProfile but not TrackProfile.
        assertTrue(panel.acceptsPage(new LinkProfile()));
        assertFalse(panel.acceptsPage(new TrackProfile()));
        try {
            panel.selectPage(new LinkProfile());
            fail();
        } catch (IllegalArgumentException e) {
            DataSet.assertLayoutFault(e, "SelectablePanel.<init>", "RowTable.<init>",
                "LinkProfile.createPlan", "FilePanel.updateView", "FilePanel.selectPage");
        }
        // The failed selection leaves the panel's flags at 0.
        assertEquals(0, panel.getFlags());
    }

    @Test
    public void pointCriterionListsThePointsInATrackPanel() throws Exception {
        DataSet set = new DataSet(0);
        FilePanel panel = new FilePanel(set);
        open(panel);
        // Criterion 1 is the points criterion. It has no source of its own for this set, yet
        // selecting it still builds a TrackPanel through QuestionCriterion.createTask.
        Criterion points = ProfileRegistry.getTypes()[1];
        assertNull(points.createSource(set));
        try {
            panel.selectState(points);
            fail();
        } catch (IllegalArgumentException e) {
            DataSet.assertLayoutFault(e, "SelectablePanel.<init>", "TrackPanel.<init>",
                "QuestionCriterion.createTask", "FilePanel.updateView", "FilePanel.selectState");
        }
    }

    private static void assertToolFault(FilePanel panel, AbstractFormat tool, String dialog, String format) {
        assertTrue(panel.acceptsAction(tool));
        try {
            panel.runAction(tool);
            fail();
        } catch (IllegalArgumentException e) {
            // Every tool fails along the same path: runAction, run, execute, the format's
            // createDialog, then the dialog and ConfirmDialog constructors.
            DataSet.assertLayoutFault(e, "ConfirmDialog.<init>", dialog + ".<init>", format + ".createDialog",
                "AbstractFormat.execute", "AbstractFormat.run", "FilePanel.runAction");
        }
    }

    @Test
    public void toolsOpenTheirListDialogs() throws Exception {
        FilePanel panel = new FilePanel(new DataSet(0x200000));
        open(panel);
        // Only filters 0 and 3 are exercised: the entry list and the file list.
        AbstractFormat[] tools = ProfileRegistry.getFilters();
        assertToolFault(panel, tools[0], "EntryListPanel", "EntryListFormat");
        assertToolFault(panel, tools[3], "FileListPanel", "FileListFormat");
    }

    @Test
    public void compareWindowShowsTheSummaryFirst() throws Exception {
        ComparePanel panel = new ComparePanel(new DataSet(0x600), new DataSet(0x600));
        assertTrue(panel.acceptsPage(new LinkProfile()));
        try {
            // ComparePanel builds its view while it is being attached, so the refusal is raised
            // inside open, through setPanel, attach, updateView and setView.
            open(panel);
            fail();
        } catch (IllegalArgumentException e) {
            DataSet.assertLayoutFault(e, "ComparePanel.setView", "ComparePanel.updateView",
                "ComparePanel.attach", "ActionQueue.setPanel");
        }
    }
}
