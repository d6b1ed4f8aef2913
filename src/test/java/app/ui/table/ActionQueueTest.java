/*
 * Drives the real main window through Swing: ActionQueue.start opens a window registered in
 * ListenerRegistry. Menus are found by position and clicked with doClick inside invokeAndWait. The
 * helpers poll Window.getWindows or windowCount until the expected dialog or window appears, and
 * each test's timeout bounds those otherwise endless loops. Tests keep the registered window count
 * balanced by closing their own windows with handleClose. closeDialogs disposes any dialog still
 * showing, so the next test's waitForDialog cannot pick up a stale one. The exit on the last close
 * is checked in a separate JVM through LastWindow.
 */
package app.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.codegen.rules.Profile;
import app.codegen.rules.ProfileRegistry;

/**
 * The main window under Xvfb.  Closing the last window exits the program, so
 * one window stays open for the whole class; the exit runs in a child JVM.
 */
public class ActionQueueTest {

    /** Menus in the order ActionQueue.buildMenus adds them (their titles are hidden). */
    private static final int FILE = 0, PROFILES = 2, CRITERIA = 3, TOOLS = 4, WINDOWS = 6, HELP = 8;

    /**
     * A fresh folder for each test's files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void keepOneWindow() {
        // This window is never closed, so windowCount stays above zero and a test closing its own
        // window never ends the JVM.
        ActionQueue.start();
    }

    @After
    public void closeDialogs() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    // Disposing here rather than in each test also clears dialogs left behind by a
                    // failed test.
                    if (window instanceof JDialog && window.isShowing()) window.dispose();
                }
            }
        });
    }

    @Test(timeout = 20000)
    public void startShowsWindowWithMenusFromProfileRegistry() throws Exception {
        // The count is taken before start, because the kept window and any earlier ones are
        // already registered.
        int count = ListenerRegistry.windowCount();
        ActionQueue queue = ActionQueue.start();
        assertTrue(queue.frame.isVisible());
        assertEquals(count + 1, ListenerRegistry.windowCount());

        Profile[] profiles = ProfileRegistry.getProfiles();
        JMenu menu = queue.frame.getJMenuBar().getMenu(PROFILES);
        assertEquals(profiles.length, menu.getMenuComponentCount());
        for (int i = 0; i < profiles.length; i++) {
            Component entry = menu.getMenuComponent(i);
            // A null entry in the profile list shows as a separator; every real profile item
            // starts disabled while nothing is loaded.
            assertEquals(profiles[i] == null, entry instanceof JSeparator);
            if (profiles[i] != null) assertFalse(entry.isEnabled());
        }
        assertEquals(ProfileRegistry.getTypes().length, queue.frame.getJMenuBar().getMenu(CRITERIA).getItemCount());
        assertEquals(ProfileRegistry.getFilters().length, queue.frame.getJMenuBar().getMenu(TOOLS).getItemCount());

        // Nothing shown yet: open is on, export is off.
        assertTrue(item(queue, FILE, 0).isEnabled());
        assertFalse(item(queue, FILE, 1).isEnabled());
        // handleClose unregisters the window, bringing the count back to its starting value.
        ActionQueue.handleClose(queue);
        assertEquals(count, ListenerRegistry.windowCount());
    }

    @Test(timeout = 30000)
    public void openRefusedFileShowsLoaderMessageAndWindowKeepsWorking() throws Exception {
        File file = temp.newFile("refused.txt");
        FileWriter writer = new FileWriter(file);
        // Two lines, neither of which the loader accepts.
        writer.write("x\ny\n");
        writer.close();
        ActionQueue queue = ActionQueue.start();

        // The loader stops at line 2, which is no header entry; with its words
        // hidden the message is the line number alone.
        open(queue, file);
        JOptionPane pane = waitForDialog(JOptionPane.class);
        // The message is compared whole, so any added text would fail the test.
        assertEquals("2", pane.getMessage());
        assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
        SwingUtilities.getWindowAncestor(pane).dispose();

        // Open again: the chooser starts in the folder picked before, and a
        // file that cannot be read gives the reader's message.
        File missing = new File(file.getParentFile(), "missing.txt");
        // The chooser opens in the folder of the first pick; missing.txt does not exist, so
        // reading it fails and the message begins with its path.
        assertEquals(file.getParentFile(), open(queue, missing));
        pane = waitForDialog(JOptionPane.class);
        assertTrue(((String) pane.getMessage()).startsWith(missing.getPath()));
        SwingUtilities.getWindowAncestor(pane).dispose();

        // After both failures no panel is set and the window stays usable.
        assertNull(ActionQueue.getPanel(queue));
        assertTrue(queue.frame.isVisible());
        ActionQueue.handleClose(queue);
    }

    @Test(timeout = 30000)
    public void helpOpensSecondWindowInWindowList() throws Exception {
        final ActionQueue queue = ActionQueue.start();
        // The count is taken after start, so the help window is the only one added.
        int count = ListenerRegistry.windowCount();
        ActionQueue help = openHelp(queue);
        assertTrue(ActionQueue.getPanel(help) instanceof HelpBrowserPanel);
        assertTrue(help.frame.isVisible());

        final JMenu windows = queue.frame.getJMenuBar().getMenu(WINDOWS);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The item count and actions are read while the popup is open.
                windows.setPopupMenuVisible(true);
            }
        });
        assertEquals(count + 1, windows.getItemCount());
        Enumeration listeners = ListenerRegistry.getWindows();
        for (int i = 0; i < windows.getItemCount(); i++) {
            // Each item's RefreshAction points at the window registered at the same position, in
            // registry order.
            assertEquals(listeners.nextElement(), ((RefreshAction) windows.getItem(i).getAction()).other);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                windows.setPopupMenuVisible(false);
            }
        });

        // File, Close on the help window leaves the first one open.
        click(item(help, FILE, 2));
        while (ListenerRegistry.windowCount() != count) Thread.sleep(50);
        assertFalse(help.frame.isVisible());
        assertTrue(queue.frame.isVisible());
        ActionQueue.handleClose(queue);
    }

    @Test(timeout = 60000)
    public void closingLastWindowExits() throws Exception {
        // Uses the launcher of the running JVM with the same class path, so the child loads the
        // same classes.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                                           LastWindow.class.getName()).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(child.getInputStream()));
        String line;
        String counts = "";
        while ((line = reader.readLine()) != null) {
            // Keeps only the numbers after "windows ": 2 and then 1 give "21".
            if (line.startsWith("windows ")) counts += line.substring(8);
        }
        // Status 0 shows that closing the last window ended the process, not the exit(2) fallback
        // below.
        assertEquals(0, child.waitFor());
        assertEquals("21", counts);
    }

    /**
     * Child JVM: the start class opens the window, help a second one; closing
     * the second keeps the program, closing the first ends it with status 0.
     */
    public static class LastWindow {
        public static void main(String[] args) throws Exception {
            // Starts the program through its main class, found by name.
            Class.forName("HPjmeter").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            // The first registered window is the one main opened.
            final ActionQueue queue = (ActionQueue) ListenerRegistry.getWindows().nextElement();
            ActionQueue help = openHelp(queue);
            System.out.println("windows " + ListenerRegistry.windowCount());
            click(item(help, FILE, 2));
            while (ListenerRegistry.windowCount() != 1) Thread.sleep(50);
            System.out.println("windows " + ListenerRegistry.windowCount());
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // WINDOW_CLOSING is dispatched as if the user had closed the frame.
                    queue.frame.dispatchEvent(new WindowEvent(queue.frame, WindowEvent.WINDOW_CLOSING));
                }
            });
            // If the close has not ended the JVM within 10 seconds, status 2 makes the parent's
            // check fail.
            Thread.sleep(10000);
            System.exit(2);
        }
    }

    private static ActionQueue openHelp(ActionQueue queue) throws Exception {
        int count = ListenerRegistry.windowCount();
        click(item(queue, HELP, 0));
        while (ListenerRegistry.windowCount() == count) Thread.sleep(50);
        Object last = null;
        Enumeration listeners = ListenerRegistry.getWindows();
        while (listeners.hasMoreElements()) last = listeners.nextElement();
        while (!((ActionQueue) last).frame.isVisible()) Thread.sleep(50);
        return (ActionQueue) last;
    }

    /**
     * Choose File, Open and pick the given file in the chooser.
     *
     * @return the folder the chooser started in
     */
    private static File open(ActionQueue queue, final File file) throws Exception {
        click(item(queue, FILE, 0));
        final JFileChooser chooser = waitForDialog(JFileChooser.class);
        // A one-element array carries the folder out of the Runnable, which can capture only final
        // locals.
        final File[] folder = new File[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                folder[0] = chooser.getCurrentDirectory();
                // Selecting and approving on the event thread acts like a user pick and lets the
                // open action go ahead with the file.
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        return folder[0];
    }

    private static JMenuItem item(ActionQueue queue, int menu, int index) {
        // getMenuComponent counts separators too, so menu indexes are positions among all the
        // components.
        return (JMenuItem) queue.frame.getJMenuBar().getMenu(menu).getMenuComponent(index);
    }

    private static void click(final AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Wait for a shown modal dialog holding a component of the given type.
     */
    private static <T extends Component> T waitForDialog(Class<T> type) throws Exception {
        // Polls without end; only the test's timeout stops it if no dialog appears.
        while (true) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    T found = find(((JDialog) window).getContentPane(), type);
                    if (found != null) return found;
                }
            }
            Thread.sleep(50);
        }
    }

    private static <T extends Component> T find(Container container, Class<T> type) {
        // Searches depth first and returns the first match in component order.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
