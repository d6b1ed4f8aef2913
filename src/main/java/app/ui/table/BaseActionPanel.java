package app.ui.table;

import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;

import app.core.Diagnostics;
import app.codegen.rules.Profile;
import app.filter.MemberMatcher;
import app.format.FormatOptions;

/**
 * Base class for action panels with shared UI helpers.
 */
public abstract class BaseActionPanel extends BasePanel {

    /** Current transformation state. */
    protected Criterion state;

    /** Controller for shared UI behavior. */
    protected BaseView controller;

    /** Bound profile target. */
    protected Profile page;

    /** Flag mask for shared controller handling. */
    protected int flagMask;

    /**
     * Creates a base action panel.
     */
    protected BaseActionPanel() { }

    /**
     * Returns the host frame.
     *
     * @return host frame
     */
    public final JFrame getFrame() { 
        return frame.getFrame(); 
    }

    /**
     * Returns the host action queue.
     *
     * @return host action queue
     */
    public final ActionQueue getHost() { 
        return frame; 
    }

    /**
     * Returns the formatting options.
     *
     * @return format options
     */
    public final FormatOptions getContext() { 
        return frame.getOptions(); 
    }

    /**
     * Adds a menu to the host window.
     *
     * @param menu menu to add
     */
    public final void addMenu(JMenu menu) { 
        frame.addMenu(menu); 
    }

    /**
     * Adds a button to the host window.
     *
     * @param button button to add
     */
    public final void addButton(JButton button) {
	frame.addButton(button);
    }

    /**
     * Removes a menu from the host window.
     *
     * @param menu menu to remove
     */
    public final void removeMenu(JMenu menu) {
	frame.removeMenu(menu);
    }

    /**
     * Removes a button from the host window.
     *
     * @param button button to remove
     */
    public final void removeButton(final JButton button) {
	frame.removeButton(button);
    }

    /**
     * Adds a component to the host window.
     *
     * @param component component to add
     */
    public final void addComponent(final JComponent component) {
	frame.addComponent(component);
    }

    /**
     * Refreshes the host window; the component itself is not used.
     *
     * @param component component to remove
     */
    public final void removeComponent(JComponent component) {
	frame.refresh();
    }

    /**
     * Revalidates the host window contents.
     */
    public final void revalidate() { 
        frame.revalidate(); 
    }

    /**
     * Updates the host window status text.
     *
     * @param text status text
     */
    public final void setStatus(String text) {
        frame.setStatus(text);
    }

    /**
     * Shows a message in the host window.
     *
     * @param slot message slot
     * @param text message text
     */
    public final void showMessage(int slot, String text) {
        frame.showMessage(slot, text);
    }

    /** {@inheritDoc} */
    public abstract void bind(final BaseView controller);

    /** {@inheritDoc} */
    public void onFlags(final int flags) {  }

    /**
     * Shows the data of the given point; only panels listing points support it.
     *
     * @param index point index
     */
    public void navigateTo(final int index) {
        Diagnostics.reportFailure(false, decodeText(""));
    }

    /** {@inheritDoc} */
    public int getFlags() { 
	return controller == null ? 0 
	    : controller.getFlags() & flagMask;
    }

    /** {@inheritDoc} */
    public boolean hasFlag(int mask) { 
	return controller == null ? false
	    : (controller.getFlags() & flagMask & mask) != 0;
    }

    /** {@inheritDoc} */
    public boolean hasAllFlags(int mask) { 
	return controller == null ? (mask == 0)
	    : (controller.getFlags() & flagMask & mask) == mask;
    }

    /** {@inheritDoc} */
    public void close() {
        Diagnostics.reportFailure((frame != null), decodeText(""));
	if (controller != null) {
	    controller.setDisabled(true);
	}
    }

    /** {@inheritDoc} */
    public String exportText(final PrintWriter writer) {
        Diagnostics.reportFailure((frame != null), decodeText(""));
	Diagnostics.reportFailure((controller != null), decodeText(""));
        return controller.export(writer);
    }

    /** {@inheritDoc} */
    public String getTitle() {
        Diagnostics.reportFailure((frame != null), decodeText(""));
	Diagnostics.reportFailure((controller != null), decodeText(""));
        return controller.getTitle();
    }

    /** {@inheritDoc} */
    public String promptFind() {
        Diagnostics.reportFailure((frame != null), decodeText(""));
	Diagnostics.reportFailure((controller != null), decodeText(""));
	try {
            return controller.promptFind();
	} catch (StackOverflowError ex) {
	    frame.reportError(decodeText(""));
	    return "";
	}
    }

    /** {@inheritDoc} */
    public String findAgain() {
        Diagnostics.reportFailure((frame != null), decodeText(""));
	Diagnostics.reportFailure((controller != null), decodeText(""));
        return controller.findAgain();
    }

    /** {@inheritDoc} */
    public void refresh() {
        Diagnostics.reportFailure((frame != null), decodeText(""));
 	Diagnostics.reportFailure((controller != null), decodeText(""));
 	controller.refresh();
     }

    /** {@inheritDoc} */
     public void clear() {
        Diagnostics.reportFailure((frame != null), decodeText(""));
	Diagnostics.reportFailure((controller != null), decodeText(""));
 	controller.onReset();
     }

    /** {@inheritDoc} */
     public String findMatches(final MemberMatcher matcher,
                          final boolean selectAll) {
        Diagnostics.reportFailure((frame != null), decodeText(""));
 	Diagnostics.reportFailure((controller != null), decodeText(""));
 	return controller.findMatches(matcher, selectAll);
    }

    /** {@inheritDoc} */
    public void showNextMatch() {
        Diagnostics.reportFailure((frame != null), decodeText(""));
	Diagnostics.reportFailure((controller != null), decodeText(""));
	controller.showNextMatch();
    }

    /**
     * Formats the value times 100, rounded, as text.
     *
     * @param value value to format
     * @return formatted value
     */
    protected static String formatPercent(float value) {
        long raw = (long)(value * 100.0f + 0.5f);
        String rep = Long.toString(raw);
        int length = rep.length();

        switch (length) {

         case 1:
            return decodeText("") + rep;
        case 2:
            return decodeText("") + rep;
        default:
            return rep.substring(0, length - 2) + "" 
                + rep.substring(length - 2);
        }
    }

    private static String decodeText(String text) {
        char[] data = text.toCharArray();
        for (int idx = 0; idx < data.length; idx++) {
            switch (idx % 5) {
                case 0: data[idx] ^= 0x48; break;
                case 1: data[idx] ^= 0x40; break;
                case 2: data[idx] ^= 0x5e; break;
                case 3: data[idx] ^= 0x78; break;
                default: data[idx] ^= 0x13; break;
            }
        }
        return new String(data);
    }
}
