/*
 * Builds one Swing window around a BasePanel and turns its menu and toolbar choices into actions
 * kept in a queue, which a separate ActionQueueThread takes out one at a time through pollAction.
 * The queue Vector, the closed flag and the window's own monitor are shared between the Swing
 * side, which adds actions through forwardEvent, and that thread, which waits in pollAction.
 * updateItems ties the enabled state of every managed item to the shown panel's flags and accept
 * checks, and turns all of them off while an action runs. ListenerRegistry tracks every window and
 * every loaded state, and releaseWindow exits the program once the last window is released.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import app.codegen.rules.Profile;
import app.codegen.rules.ProfileRegistry;
import app.core.format.ui.Usage;
import app.format.FormatOptions;
import app.parse.ParseState;

/**
 * Controller of one main window: it shows one panel, builds its menus from
 * the program's profiles, criteria and tools, and runs the chosen actions
 * one at a time on its own thread.
 */
public final class ActionQueue extends Usage {

    /** Flag bits enabling the items of flagItems, in the same order. */
    private static final int[] FLAGS = {
        AccessFlags.FLAG_ONE, AccessFlags.FLAG_FIND, AccessFlags.FLAG_FIND,
        AccessFlags.FLAG_NEXT_MATCH, AccessFlags.FLAG_HAS_MATCHES, AccessFlags.FLAG_TWO,
        AccessFlags.FLAG_FOUR, AccessFlags.FLAG_ONE
    };

    private JMenuBar menuBar = new JMenuBar();
    private JToolBar toolBar = new JToolBar();
    private JPanel center = new JPanel(new BorderLayout());
    private JPanel components = new JPanel(new GridLayout(0, 1));
    private JLabel status = new JLabel();
    private JLabel[] messages = { new JLabel(), new JLabel() };

    /** Actions waiting for the window's thread. */
    private Vector queue = new Vector();
    /**
     * Set by releaseWindow while it holds the window's monitor; pollAction stops waiting once it
     * sees it.
     */
    private boolean closed;
    /**
     * True while an action runs: updateItems then disables every item it manages, and setRunning
     * shows the wait cursor.
     */
    private boolean running;

    /** The panel shown, and the state it was opened on. */
    private BasePanel panel;
    private ParseState file;
    /**
     * Starts as the first registered criterion, so ProfileRegistry.getTypes() must not be empty; a
     * criterion menu choice replaces it, and FilePanel.attach applies it to each panel shown here.
     */
    private Criterion criterion = ProfileRegistry.getTypes()[0];

    private JCheckBoxMenuItem optionItem = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem domainsItem = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem limitItem = new JCheckBoxMenuItem();
    /**
     * buildMenus fills indices 0 to 7 to match FLAGS, so updateItems never meets a null entry in
     * this array.
     */
    private AbstractButton[] flagItems = new AbstractButton[FLAGS.length];
    /**
     * An entry stays null where the profile list holds a null separator slot.
     */
    private AbstractButton[] profileItems;
    private AbstractButton[] criterionItems;
    private AbstractButton[] filterItems;
    /**
     * An entry stays null for a filter without an icon, because such a filter gets no toolbar
     * button.
     */
    private AbstractButton[] filterButtons;
    private DynamicMenu windowMenu = new DynamicMenu(this, "");
    private DynamicMenu compareMenu = new DynamicMenu(this, "");

    /**
     * Create a window showing the given panel, or nothing.
     */
    private ActionQueue(FormatOptions options, BasePanel view) {
        super(options);
        frame = new JFrame();
        // The window's close button does nothing by default, so WindowCloseListener decides what
        // closing does.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseListener(this));
        frame.setJMenuBar(menuBar);
        // Menus must be built before a panel is set, because updateItems indexes the item arrays
        // that buildMenus creates.
        buildMenus();

        JPanel bar = new JPanel(new GridLayout(1, 3));
        bar.add(status);
        bar.add(messages[0]);
        bar.add(messages[1]);
        center.add(components, BorderLayout.NORTH);
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(center, BorderLayout.CENTER);
        frame.getContentPane().add(bar, BorderLayout.SOUTH);
        frame.setSize(800, 600);

        // The window is registered before its thread starts, so fillWindowMenu lists it and
        // releaseWindow counts it in the last-window check.
        ListenerRegistry.addWindow(this);
        new ActionQueueThread(this).start();
        // With a view, setPanel ends in refreshView, which runs updateItems; without one,
        // updateItems runs directly, and since no panel is set every item starts disabled.
        if (view != null) setPanel(view);
        else updateItems();
    }

    /**
     * Open the first window.
     */
    public static ActionQueue start() {
        // The first window gets null options and shows no panel until a file is opened.
        ActionQueue queue = new ActionQueue(null, null);
        queue.show();
        return queue;
    }

    private void buildMenus() {
        JMenu menu = new JMenu("");
        addItem(menu, new JMenuItem(), new OpenFileAction(this));
        // When openWriter gives null the export is skipped; otherwise the panel's returned text
        // becomes the status and the writer is closed afterwards.
        flagItems[0] = addItem(menu, new JMenuItem(), new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                PrintWriter writer = openWriter();
                if (writer != null) {
                    setStatus(panel.exportText(writer));
                    writer.close();
                }
            }
        });
        addItem(menu, new JMenuItem(), new HideWindowAction(this));
        menuBar.add(menu);

        menu = new JMenu("");
        // The anonymous actions read the panel field when they run, not when they are built, so
        // they act on whatever panel the window shows at that moment.
        flagItems[1] = addItem(menu, new JMenuItem(), new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                setStatus(panel.promptFind());
            }
        });
        flagItems[2] = addItem(menu, new JMenuItem(), new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                setStatus(panel.findAgain());
            }
        });
        flagItems[3] = addItem(menu, new JMenuItem(), new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                panel.showNextMatch();
            }
        });
        flagItems[4] = addItem(menu, new JMenuItem(), new ClearMarksAction(this));
        menuBar.add(menu);

        menu = new JMenu("");
        Profile[] profiles = ProfileRegistry.getProfiles();
        profileItems = new AbstractButton[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            final Profile profile = profiles[i];
            // A null profile marks a separator: no item is made, profileItems[i] stays null, and
            // updateItems checks for that null.
            if (profile == null) {
                menu.addSeparator();
                continue;
            }
            profileItems[i] = addItem(menu, new JMenuItem(), new AbstractAction(profile.getName()) {
                public void actionPerformed(ActionEvent event) {
                    panel.selectPage(profile);
                }
            });
        }
        menuBar.add(menu);

        menu = new JMenu("");
        Criterion[] types = ProfileRegistry.getTypes();
        criterionItems = new AbstractButton[types.length];
        for (int i = 0; i < types.length; i++) {
            final Criterion type = types[i];
            criterionItems[i] = addItem(menu, new JMenuItem(), new AbstractAction(type.getName()) {
                public void actionPerformed(ActionEvent event) {
                    // The choice is remembered so that a panel attached to this window later
                    // starts on the same criterion.
                    criterion = type;
                    panel.selectState(type);
                }
            });
        }
        menuBar.add(menu);

        menu = new JMenu("");
        AbstractFormat[] filters = ProfileRegistry.getFilters();
        filterItems = new AbstractButton[filters.length];
        filterButtons = new AbstractButton[filters.length];
        for (int i = 0; i < filters.length; i++) {
            final AbstractFormat filter = filters[i];
            AbstractAction action = new AbstractAction(filter.getTitle()) {
                public void actionPerformed(ActionEvent event) {
                    panel.runAction(filter);
                }
            };
            filterItems[i] = addItem(menu, new JMenuItem(), action);
            // Only filters with an icon get a toolbar button, and the button forwards the same
            // action object as the menu item.
            if (filter.getIcon() != null) {
                filterButtons[i] = new JButton(filter.getIcon());
                filterButtons[i].setToolTipText(filter.getTooltip());
                filterButtons[i].addActionListener(new ForwardEventAction(this, action));
                toolBar.add(filterButtons[i]);
            }
        }
        menuBar.add(menu);

        menu = new JMenu("");
        optionItem.setState(settings.alwaysSign);
        domainsItem.setState(settings.useGrouping);
        // The limit item starts checked only when the limit equals FormatOptions.defaultLimit.
        limitItem.setState(settings.limit == FormatOptions.defaultLimit);
        flagItems[5] = addItem(menu, optionItem, new ToggleOptionAction(this));
        flagItems[6] = addItem(menu, domainsItem, new ApplyCheckboxAction(this));
        flagItems[7] = addItem(menu, limitItem, new SetLimitAction(this));
        menuBar.add(menu);

        menuBar.add(windowMenu);
        menuBar.add(compareMenu);

        menu = new JMenu("");
        addItem(menu, new JMenuItem(), new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                // Help opens in a new window with its own copy of the options, and this window's
                // panel stays in place.
                new ActionQueue(settings.copy(), new HelpBrowserPanel("")).show();
            }
        });
        menuBar.add(menu);
    }

    /**
     * Add an item named after the action, which it queues when chosen.
     */
    private AbstractButton addItem(JMenu menu, AbstractButton item, AbstractAction action) {
        // The item's text comes from the action's NAME value, so the profile, criterion and filter
        // items carry their names.
        item.setText((String) action.getValue(Action.NAME));
        item.addActionListener(new ForwardEventAction(this, action));
        menu.add(item);
        return item;
    }

    /**
     * Enable the items the shown panel supports; none while an action runs.
     */
    private void updateItems() {
        // Every item is off when no panel is shown or an action is running; otherwise each item
        // follows the panel's own answer.
        boolean on = (panel != null) && !running;
        for (int i = 0; i < FLAGS.length; i++) {
            // FLAGS[i] is the bit for flagItems[i]; for example, index 3 is enabled only when the
            // panel has FLAG_NEXT_MATCH.
            flagItems[i].setEnabled(on && panel.hasFlag(FLAGS[i]));
        }
        // The registry lists are read again here and must have the same lengths buildMenus used
        // for the item arrays.
        Profile[] profiles = ProfileRegistry.getProfiles();
        for (int i = 0; i < profiles.length; i++) {
            if (profileItems[i] != null) profileItems[i].setEnabled(on && panel.acceptsPage(profiles[i]));
        }
        Criterion[] types = ProfileRegistry.getTypes();
        for (int i = 0; i < types.length; i++) {
            criterionItems[i].setEnabled(on && panel.acceptsState(types[i]));
        }
        AbstractFormat[] filters = ProfileRegistry.getFilters();
        for (int i = 0; i < filters.length; i++) {
            filterItems[i].setEnabled(on && panel.acceptsAction(filters[i]));
            // A toolbar button copies its menu item's state instead of asking the panel again.
            if (filterButtons[i] != null) filterButtons[i].setEnabled(filterItems[i].isEnabled());
        }
    }

    /**
     * Show the given panel in this empty window.
     */
    private void setPanel(BasePanel view) {
        // The field is set before attach because attach can lead to refreshView, which reads
        // panel.getName().
        panel = view;
        center.add(view.getComponent(), BorderLayout.CENTER);
        view.attach(this);
        refreshView();
    }

    /**
     * Let the user choose a state file.
     *
     * @return the path, or null if cancelled
     */
    String pickFile() {
        // The dialog starts in the last directory used, and the picked file's parent is stored
        // back so the next dialog opens there.
        JFileChooser chooser = new JFileChooser(new File(settings.directory));
        chooser.setFileFilter(new ExtensionFileFilter());
        // Any result other than approval, such as cancelling, gives null.
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return null;
        File picked = chooser.getSelectedFile();
        if (picked.getParent() != null) settings.directory = picked.getParent();
        return picked.getPath();
    }

    /**
     * Load a state file and show it in the target window; without one, in
     * this window if it shows nothing yet, else in a new window.  A file
     * that cannot be read is reported through the error dialog.
     */
    void openFile(String path, ActionQueue target) {
        // A null path, which pickFile returns on cancel, does nothing.
        if (path == null) return;
        ParseState state;
        try {
            FileReader reader = new FileReader(path);
            state = ParseState.readFile(reader, path, this);
            reader.close();
        } catch (IOException ex) {
            // A read failure goes to reportError and nothing is shown.
            reportError(ex.getMessage());
            return;
        }
        // When readFile returns a null state, the open ends without showing anything.
        if (state == null) return;

        // The state is registered before it is shown, so other windows can offer it in their
        // compare menu.
        ListenerRegistry.putLoadedFile(state);
        // With no target, the state goes here if this window is empty; if it already shows a
        // panel, a new window with copied options is made instead.
        if (target == null) target = (panel == null) ? this : new ActionQueue(settings.copy(), null);
        target.file = state;
        target.setPanel(new FilePanel(state));
        target.show();
    }

    /**
     * Clear the status line before an action.
     */
    void clearStatus() {
        status.setText("");
    }

    /**
     * Drop the components the view added and bring the window to the front.
     */
    void refresh() {
        // Only the strip filled by addComponent is cleared; the panel itself stays.
        components.removeAll();
        revalidate();
        frame.toFront();
    }

    /**
     * Update the title and the items after the panel changed its view.
     */
    void refreshView() {
        // Reads the panel's name, so this must not run while no panel is set.
        frame.setTitle(panel.getName());
        updateItems();
        revalidate();
    }

    Criterion getCriterion() {
        return criterion;
    }

    FormatOptions getOptions() {
        return settings;
    }

    JFrame getFrame() {
        return frame;
    }

    void addMenu(JMenu menu) {
        menuBar.add(menu);
        menuBar.revalidate();
    }

    void removeMenu(JMenu menu) {
        menuBar.remove(menu);
        menuBar.revalidate();
        menuBar.repaint();
    }

    void addButton(JButton button) {
        toolBar.add(button);
        toolBar.revalidate();
    }

    void removeButton(JButton button) {
        toolBar.remove(button);
        toolBar.revalidate();
        toolBar.repaint();
    }

    void addComponent(JComponent component) {
        components.add(component);
        revalidate();
    }

    void revalidate() {
        frame.validate();
        frame.repaint();
    }

    void show() {
        frame.setVisible(true);
    }

    void setStatus(String text) {
        status.setText(text);
    }

    void showMessage(int slot, String text) {
        // The slot must be 0 or 1, for the two labels beside the status line; any other value is
        // outside the array.
        messages[slot].setText(text);
    }

    public void logMessage(String msg) {
        setStatus(msg);
    }

    public void logMessageAt(int level, String msg) {
        // The level is ignored, so every message goes to the status line.
        logMessage(msg);
    }

    static boolean isClosed(ActionQueue queue) {
        return queue.closed;
    }

    /**
     * Wait for the next queued action; null once the window is closed.
     */
    static AbstractAction pollAction(ActionQueue queue) {
        // Waits on the window's own monitor, the one that forwardEvent and releaseWindow notify.
        synchronized (queue) {
            // The condition is checked again after each wake-up, so a spurious wake-up goes back
            // to waiting.
            while (queue.queue.isEmpty() && !queue.closed) {
                try {
                    queue.wait();
                } catch (InterruptedException ex) {
                    // An interrupt ends the wait with null, the same result as a closed window.
                    return null;
                }
            }
            // After the window closes, actions still queued are handed out one by one before null
            // is returned.
            return queue.queue.isEmpty() ? null : (AbstractAction) queue.queue.remove(0);
        }
    }

    static void setRunning(ActionQueue queue, boolean running) {
        queue.running = running;
        // Only the wait cursor is set here; onQueueEmpty restores the default cursor.
        if (running) queue.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    static void fireChanged(ActionQueue queue) {
        queue.updateItems();
    }

    static void onQueueEmpty(ActionQueue queue) {
        synchronized (queue) {
            // The check holds the same lock as forwardEvent, so the default cursor returns only if
            // no action is waiting at that moment.
            if (queue.queue.isEmpty()) queue.frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    static void forwardEvent(ActionQueue queue, AbstractAction action, ActionEvent event) {
        synchronized (queue) {
            queue.queue.addElement(action);
            // notifyAll wakes the thread blocked in pollAction.
            queue.notifyAll();
        }
    }

    static void handleClose(ActionQueue queue) {
        // The panel is closed first because releaseWindow detaches it and clears the panel field.
        closePanel(queue);
        releaseWindow(queue);
        queue.frame.dispose();
    }

    static void closePanel(ActionQueue queue) {
        if (queue.panel != null) queue.panel.close();
    }

    /**
     * Release the panel, stop the window's thread and exit after the last window.
     */
    static void releaseWindow(ActionQueue queue) {
        if (queue.panel != null) queue.panel.detach(queue);
        queue.panel = null;
        // The state leaves the registry, so other windows stop offering it for comparison.
        if (queue.file != null) ListenerRegistry.removeLoadedFile(queue.file);
        ListenerRegistry.removeWindow(queue);
        synchronized (queue) {
            // Setting closed under the lock and notifying lets a waiting pollAction return.
            queue.closed = true;
            queue.notifyAll();
        }
        // The program exits once the last registered window is released.
        if (ListenerRegistry.windowCount() == 0) System.exit(0);
    }

    static BasePanel getPanel(ActionQueue queue) {
        return queue.panel;
    }

    static JCheckBoxMenuItem getOptionItem(ActionQueue queue) {
        return queue.optionItem;
    }

    static JCheckBoxMenuItem getDomainsItem(ActionQueue queue) {
        return queue.domainsItem;
    }

    static JCheckBoxMenuItem getLimitItem(ActionQueue queue) {
        return queue.limitItem;
    }

    /**
     * Fill the window list with the open windows.
     */
    static void fillWindowMenu(ActionQueue queue) {
        // The menu is rebuilt from scratch each time and lists every registered window by frame
        // title, this one included.
        queue.windowMenu.removeAll();
        Enumeration windows = ListenerRegistry.getWindows();
        while (windows.hasMoreElements()) {
            ActionQueue other = (ActionQueue)windows.nextElement();
            queue.windowMenu.add(new RefreshAction(queue, other)).setText(other.frame.getTitle());
        }
    }

    /**
     * Fill the compare menu with the other loaded states.
     */
    static void fillCompareMenu(final ActionQueue queue) {
        // A window without a loaded state has nothing to compare.
        if (queue.file == null) return;
        Enumeration states = ListenerRegistry.getLoadedFiles();
        while (states.hasMoreElements()) {
            final ParseState other = (ParseState)states.nextElement();
            // The window's own state is skipped, compared by identity.
            if (other == queue.file) continue;
            queue.addItem(queue.compareMenu, new JMenuItem(), new AbstractAction(other.getFileName()) {
                public void actionPerformed(ActionEvent event) {
                    // Each comparison opens in a new window with copied options and pairs this
                    // window's state with the chosen one.
                    new ActionQueue(queue.settings.copy(), new ComparePanel(queue.file, other)).show();
                }
            });
        }
    }
}
