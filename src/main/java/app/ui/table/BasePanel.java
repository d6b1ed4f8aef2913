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
     * Unloads the given page.
     *
     * @param page page to unload
     */
    public abstract void unloadPage(Profile page);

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
     * Returns the textual content for the panel.
     *
     * @return content text
     */
    public abstract String getContent();

    /**
     * Returns a description of the panel.
     *
     * @return description text
     */
    public abstract String getDescription();

    /**
     * Renders the panel content with optional formatting.
     *
     * @param formatter formatter helper
     * @param includeDetails true to include details
     * @return rendered text
     */
    public abstract String render(MemberMatcher formatter,
			 boolean includeDetails);

    /** Displays the panel contents. */
    public abstract void show();

    /** Clears the panel contents. */
    public abstract void clear();

    /** Refreshes the panel contents. */
    public abstract void refresh();

    /** Closes this panel. */
    public abstract void close();

    /**
     * Removes a transformation state from the panel.
     *
     * @param state transformation state
     */
    public abstract void removeState(Criterion state);

    /**
     * Removes a formatting action from the panel.
     *
     * @param action formatting action
     */
    public abstract void removeAction(AbstractFormat action);

    /**
     * Returns the root UI component for this panel.
     *
     * @return root component
     */
    public JComponent getComponent() {
	return panel;
    }


}
