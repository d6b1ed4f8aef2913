/*
 * Shows one ParseState inside an ActionQueue window and picks its inner view from the current
 * criterion and profile. selectState asks the criterion for a source. While there is none, the
 * criterion's task lists points of the state, and navigateTo turns the chosen index into a source.
 * With a source, the selected profile builds the view if it matches; otherwise an empty label is
 * shown. attach must come before any selection, because every view change ends in
 * frame.refreshView.
 */
package app.ui.table;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.codegen.rules.Profile;
import app.filter.ClassInfo;
import app.filter.SingleRecordSource;
import app.parse.ParseState;

/**
 * Main panel showing one loaded state in the chosen profile view; ComparePanel
 * is its two-state twin.
 */
public final class FilePanel extends BaseActionPanel {

    /**
     * The state shown.
     */
    private ParseState file;

    /**
     * Class used to access the events of interest, or null while a point
     * of the state must be chosen.
     */
    private ClassInfo source;

    /**
     * The current view.
     */
    private JComponent view;

    /**
     * A label to say when no matching view is found.
     */
    private JLabel empty = new JLabel("", JLabel.CENTER);

    /**
     * Create a new panel with the specified state.
     */
    public FilePanel(ParseState f) {
        file = f;
        flagMask = -1;
    }

    /**
     * Set the current view.
     */
    private void setView(JComponent c) {
        // The old view is removed before the new one goes into the center, so only one view is
        // ever shown.
        if (view != null) panel.remove(view);
        panel.add(c, BorderLayout.CENTER);
        view = c;
        panel.validate();
        panel.repaint();
    }

    public boolean acceptsPage(Profile profile) {
        // A profile is offered only once a source exists and the profile matches it.
        return (source != null) && profile.matchesNetwork(source);
    }

    public boolean acceptsState(Criterion state) {
        return state.matches(file);
    }

    public boolean acceptsAction(AbstractFormat action) {
        // The source may still be null here; the tool's accepts decides what that means.
        return action.accepts(source);
    }

    /**
     * Set the main menu controller and the state information it selects.
     */
    public void attach(ActionQueue frame) {
        this.frame = frame;
        // The panel takes the window's current criterion, so it opens on the choice made in the
        // window's menu.
        selectState(frame.getCriterion());
    }

    /**
     * Release the main menu controller.
     */
    public void detach(ActionQueue frame) {
        // The current view is unhooked before the window reference is dropped.
        if (controller != null) controller.onDetach(this);
        this.frame = null;
    }

    public String getLabel() {
        return file.getFileName();
    }

    public String getName() {
        return file.getFileName();
    }

    /**
     * The current view changed its flags.
     */
    public void bind(BaseView action) {
        // Calls from any view other than the current one are ignored, so a replaced view can't
        // refresh the window.
        if (action == controller) frame.refreshView();
    }

    /**
     * Run the tool on the events of interest.
     */
    public void runAction(AbstractFormat action) {
        action.run(this, source);
    }

    /**
     * The user is requesting a new profile.
     */
    public void selectPage(Profile profile) {
        // The page is kept even when it doesn't match, so it takes effect once a matching source
        // exists.
        page = profile;
        updateView();
    }

    /**
     * Select the events of interest: the whole state, or the list of the
     * points to choose from.
     */
    public void selectState(Criterion state) {
        this.state = state;
        source = state.createSource(file);
        updateView();
    }

    /**
     * The user chose a point from the list.
     */
    public void navigateTo(int index) {
        source = state.createIndexedSource(file, index);
        updateView();
    }

    /**
     * Update the view.
     */
    private void updateView() {
        // The old view is detached before it is replaced, so it no longer refers to this panel.
        if (controller != null) controller.onDetach(this);
        controller = null;

        if (source == null) {
            // With no source yet, the criterion's task runs over the whole state so that a point
            // can be chosen.
            controller = state.createTask(new SingleRecordSource(file), getContext());
        } else if ((page != null) && page.matchesNetwork(source)) {
            controller = page.createPlan(source, getContext());
        }

        if (controller != null) {
            controller.onAttach(this);
            setView(controller.getComponent());
        } else {
            setView(empty);
        }
        // Uses the window set by attach, so this fails if it runs before attach.
        frame.refreshView();
    }
}
