package app.ui.table;

import java.awt.BorderLayout;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JPanel;

import app.codegen.rules.Profile;
import app.filter.MemberMatcher;

/**
 * Base class for display panels supporting flags and actions.
 */
public abstract class BasePanel implements AccessFlags {

    /** Owning action host. */
    protected ActionQueue frame;

    /** Root panel for the content. */
    protected JPanel panel = new JPanel();

    /**
     * Creates the base panel layout.
     */
    protected BasePanel() {
        panel.setLayout(new BorderLayout());
    }

    /** @inheritDoc */
    public abstract boolean hasFlag(int bitMask);

    /** @inheritDoc */
    public abstract boolean hasAllFlags(int bitMask);

    /** @inheritDoc */
    public abstract int getFlags();

    /**
     * Checks if the panel accepts a profile target.
     *
     * @param page profile target
     * @return true when supported
     */
    public abstract boolean acceptsPage(Profile page);

    /**
     * Checks if the panel accepts a transformation state.
     *
     * @param state transformation state
     * @return true when supported
     */
    public abstract boolean acceptsState(Criterion state);

    /**
     * Checks if the panel accepts a formatting action.
     *
     * @param action formatting action
     * @return true when supported
     */
    public abstract boolean acceptsAction(AbstractFormat action);

    /**
     * Attaches this panel to the host window.
     *
     * @param host owning action host
     */
    public abstract void attach(ActionQueue host);

    /**
     * Detaches this panel from the host window.
     *
     * @param host owning action host
     */
    public abstract void detach(ActionQueue host);

    /**
     * Exports panel content into text form.
     *
     * @param writer target writer
     * @return exported text
     */
    public abstract String exportText(PrintWriter writer);

    /**
     * Shows the data in the view of the given profile.
     *
     * @param page profile to show
     */
    public abstract void selectPage(Profile page);

    /**
     * Returns the display label.
     *
     * @return panel label
     */
    public abstract String getLabel();

    /**
     * Returns the panel name.
     *
     * @return panel name
     */
    public abstract String getName();

    /**
     * Returns the main title for the panel content.
     *
     * @return title text
     */
    public abstract String getTitle();

    /**
     * Prompts for what to find and marks the matches.
     *
     * @return status text
     */
    public abstract String promptFind();

    /**
     * Repeats the last find without a prompt.
     *
     * @return status text
     */
    public abstract String findAgain();

    /**
     * Marks the entries the matcher finds.
     *
     * @param matcher matcher of the entries to find
     * @param selectAll true to select every match, false the first only
     * @return status text
     */
    public abstract String findMatches(MemberMatcher matcher,
			 boolean selectAll);

    /** Moves to the next match. */
    public abstract void showNextMatch();

    /** Clears the panel contents. */
    public abstract void clear();

    /** Refreshes the panel contents. */
    public abstract void refresh();

    /** Closes this panel. */
    public abstract void close();

    /**
     * Selects the state whose data the panel shows.
     *
     * @param state transformation state
     */
    public abstract void selectState(Criterion state);

    /**
     * Runs the given tool on the panel's data.
     *
     * @param action formatting action
     */
    public abstract void runAction(AbstractFormat action);

    /**
     * Returns the root UI component for this panel.
     *
     * @return root component
     */
    public JComponent getComponent() {
	return panel;
    }


}
