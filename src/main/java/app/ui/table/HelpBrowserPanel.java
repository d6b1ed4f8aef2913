/*
 * Shows an HTML help page in a read-only JEditorPane and lets the user follow its links, keeping a
 * back/forward history as a Vector of URLs plus the index of the page shown. hyperlinkUpdate loads
 * an activated link, drops any forward entries and calls updateControls. On the first such call,
 * updateControls adds the navigation menu and buttons to the host; on every call it enables back
 * and forward from the index position. The package-level static accessors expose the history,
 * index, editor and control update to other classes in the package, such as the NavigationAction
 * listeners made in the constructor. attach must run before any link is followed, because
 * updateControls uses the stored host. The other panel operations do nothing or return false, 0,
 * an empty label or null.
 */
package app.ui.table;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import app.core.ResourceLoader;
import app.codegen.rules.Profile;
import app.filter.MemberMatcher;

/**
 * Panel displaying a browsable help page.
 */
public final class HelpBrowserPanel extends BasePanel
                                   implements HyperlinkListener {    
    /**
     * Holds the back and forward items; it reaches the host only once updateControls sets
     * attached.
     */
    private JMenu navMenu;
    private JMenuItem backItem;

    private JMenuItem forwardItem;

    /**
     * Shared by all instances and loaded once per class; null when the resource lookup fails, and
     * then no toolbar button is made for it.
     */
    private static ImageIcon backIcon;

    private static ImageIcon forwardIcon;

    private JButton backButton;

    private JButton forwardButton;

    /**
     * True once updateControls has added the menu and buttons to the host; detach removes them
     * only in that case, and attach resets it so they are added again.
     */
    private boolean attached;

    private JEditorPane editor;

    /**
     * Entries after historyIndex are the pages reachable with forward; historyIndex starts at 0,
     * the first page loaded.
     */
    private Vector history;

    private int historyIndex;

    static {
        // A failed lookup makes the ImageIcon(URL) constructor throw NullPointerException, which
        // is caught so the icon stays null.
        URL url;
       	try {
            url = ResourceLoader.findResource(decodeText(""));
            backIcon = new ImageIcon(url);
       	} catch (NullPointerException ex) {
            backIcon = null;
        }
        try {
            url = ResourceLoader.findResource(decodeText(""));
            forwardIcon = new ImageIcon(url);
       	} catch (NullPointerException ex) {
            forwardIcon = null;
        }
    }
    /**
     * Create an html browser and load the specified URL.
     *
     * @param url help page url
     */
    public HelpBrowserPanel(final String url) {
        super();
        URL resource;

        // Any failure below, including a failed lookup of this resource, leaves a centered label
        // in place of the page and no entry in the history.
        resource = ResourceLoader.findResource(url);
	history = new Vector();
	editor = new JEditorPane();
        editor.setEditable(false);
	editor.addHyperlinkListener(this);
	editor.setBackground(new Color(0xe0, 0xe0, 0xe0));
	Border outside = BorderFactory.createEmptyBorder(4, 12, 8, 4);
	editor.setBorder(outside);
	try {
	    // The page loads before it is recorded, so the history only holds a page that opened.
	    editor.setPage(resource);
	    history.addElement(resource);
	    JComponent component = new ScrollingPane(editor);
	    panel.add(component);
	} catch (Exception ex) {
	    JLabel label = new JLabel(decodeText(""),
				      SwingConstants.CENTER);
	    panel.add(label);
	}

	navMenu = new JMenu(decodeText(""));
	backItem = new JMenuItem(decodeText(""));
	// Each listener is shared by the menu item and the button, with step -1 for back and 1 for
	// forward.
	ActionListener action = new NavigationAction(this, -1);
	backItem.addActionListener(action);
	navMenu.add(backItem);
	forwardItem = new JMenuItem(decodeText(""));
	ActionListener forwardAction = new NavigationAction(this, 1);
	forwardItem.addActionListener(forwardAction);
	navMenu.add(forwardItem);

	// The button exists only when its icon loaded; every later use checks it for null.
	if (backIcon != null) {
            backButton = new JButton(backIcon);
	    backButton.addActionListener(action);
	    backButton.setToolTipText(decodeText(""));
        } else {
            backButton = null;
        }
	if (forwardIcon != null) {
            forwardButton = new JButton(forwardIcon);
	    forwardButton.addActionListener(forwardAction);
	    forwardButton.setToolTipText(decodeText(""));
        } else {
            forwardButton = null;
        }

    }

    /** @inheritDoc */
    public boolean hasFlag(final int flags) {
        return false;
    }

    /** @inheritDoc */
    public boolean hasAllFlags(final int flags) {
        return false;
    }

    /** @inheritDoc */
    public int getFlags() {
        return 0;
    }

    /** @inheritDoc */
    public boolean acceptsPage(final Profile page) {
        return false;
    }

    /** @inheritDoc */
    public boolean acceptsState(final Criterion state) {
        return false;
    }

    /** @inheritDoc */
    public boolean acceptsAction(final AbstractFormat action) {
        return false;
    }

    /** @inheritDoc */
    public void attach(final ActionQueue frame) {
	// Only stores the host; the menu and buttons are added later, on the first followed link.
	this.frame = frame;
	attached = false;
    }

    /** @inheritDoc */
    public String getLabel() {
        return "";
    }

    /** @inheritDoc */
    public String getName() {
        return decodeText("");
    }

    /** @inheritDoc */
    public void detach(final ActionQueue host) {
        if (attached) {
            frame.removeMenu(navMenu);
	    if (forwardButton != null) frame.removeButton(forwardButton);
	    if (backButton != null) frame.removeButton(backButton);
	}
	frame = null;
    }

    /** @inheritDoc */
    public String exportText(final PrintWriter writer) {
        return null;
    }

    /** @inheritDoc */
    public void selectPage(final Profile ref) {
    }

    /** @inheritDoc */
    public String getTitle() {
        return null;
    }

    /** @inheritDoc */
    public String promptFind() {
        return null;
    }

    /** @inheritDoc */
    public String findAgain() {
        return null;
    }

    /** @inheritDoc */
    public String findMatches(final MemberMatcher matcher,
		     final boolean selectAll) {
        return null;
    }

    /** @inheritDoc */
    public void showNextMatch() {
    }

    /** @inheritDoc */
    public void clear() {
    }

    /** @inheritDoc */
    public void refresh() {
    }

    /** @inheritDoc */
    public void close() {
    }

    /** @inheritDoc */
    public void selectState(final Criterion state) {
    }

    /** @inheritDoc */
    public void runAction(final AbstractFormat action) {
    }

    /**
     * Example: history of 3 with index 1 enables both back and forward; at index 2 forward is
     * disabled; at index 0 back is disabled.
     */
    private void updateControls() {
	if (! attached) {
	    frame.addMenu(navMenu);
	    if (backButton != null) frame.addButton(backButton);
	    if (forwardButton != null) frame.addButton(forwardButton);
	    attached = true;
	    // Runs once, right after the controls are first added, and calls the host's show.
	    frame.show();
	}
	boolean atFront = historyIndex == 0;
	boolean atEnd = history.size() == historyIndex + 1;

	backItem.setEnabled(!atFront);
	if (backButton != null) backButton.setEnabled(!atFront);
	forwardItem.setEnabled(!atEnd);
	if (forwardButton != null) forwardButton.setEnabled(!atEnd);
	
    }

    /**
     * {@inheritDoc}
     */
    public void hyperlinkUpdate(final HyperlinkEvent event) {
        // Only clicks (ACTIVATED) navigate; hover enter and exit events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

            try {
		// setPage runs first, so an IOException leaves history and index unchanged and only beeps.
		editor.setPage(event.getURL());
		// Example: history [A,B,C], index 0, click D: index becomes 1, insert gives [A,D,B,C], and
		// setSize(2) keeps [A,D], dropping the old forward pages.
		history.insertElementAt(event.getURL(), ++historyIndex);
		history.setSize(historyIndex + 1);
		updateControls();
	    } catch (IOException ex) {
		editor.getToolkit().beep();
	    }
        }
    }

    /**
     * Static accessors let other classes in the package read and change the history state and
     * refresh the controls.
     */
    static int historyIndexOf(HelpBrowserPanel val) {
	return val.historyIndex;
    }

    static Vector historyOf(HelpBrowserPanel val) {
	return val.history;
    }

    static JEditorPane editorOf(HelpBrowserPanel val) {
	return val.editor;
    }

    static int setHistoryIndex(HelpBrowserPanel val, int idx) {
	return val.historyIndex = idx;
    }

    static void updateControlsOf(HelpBrowserPanel val) {
	val.updateControls();
    }

    /**
     * XORs each character with a key picked by its position modulo 5; running it twice gives back
     * the input.
     */
    private static String decodeText(String text) {
        char[] data = text.toCharArray();
        for (int idx = 0; idx < data.length; idx++) {
            switch (idx % 5) {
                case 0: data[idx] ^= 0x32; break;
                case 1: data[idx] ^= 0x51; break;
                case 2: data[idx] ^= 0x5b; break;
                case 3: data[idx] ^= 0x4b; break;
                default: data[idx] ^= 0x5b; break;
            }
        }
        return new String(data);
    }
}
