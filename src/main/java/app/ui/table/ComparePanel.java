package app.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.core.Diagnostics;
import app.codegen.rules.Profile;
import app.filter.ClassInfo;
import app.parse.ParseState;

/**
 * Main panel showing one state vs another, illustrating the specific state comparions
 * available (e.g., crossing).
 */
public final class ComparePanel extends BaseActionPanel {

    /**
     * The first activity to be compared.
     */
    private ParseState f1;

    /**
     * The second activity to be compared.
     */
    private ParseState f2;

    /**
     * Class used to access the events of interest from f1
     */
    private ClassInfo s1;

    /**
     * Class used to access the events of interest from f2
     */
    private ClassInfo s2;

    /**
     * The current view.
     *
     * @see #setView(JComponent)
     */
    private JComponent view;

    /**
     * The summary view.
     */
    private JComponent summary;

    /**
     * A label to say when no matching comparison is found.
     */
    private JLabel empty;

    /**
     * Create a new panel with the specified states.
     */
    public ComparePanel(ParseState s1, ParseState s2) {
        f1 = s1;
        f2 = s2;

        flagMask = -1;

        if (!f1.hasHeartRate()) flagMask &= ~FLAG_TWO;
        if (!f2.hasHeartRate()) flagMask &= ~FLAG_TWO;

        summary = new CenteringPanel(buildComparisonPanel(f2, f1));
        empty = new JLabel(decodeString(""), JLabel.CENTER);
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Set the current view.
     */
    private void setView(JComponent c) {
        if (view != null) panel.remove(view);
        panel.add(c, decodeString(""));
        view = c;
        panel.validate();
        panel.repaint();
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Always returns false.
     *
     * @param state Requested state.
     * @return Always false.
     */
    public boolean acceptsState(Criterion state) {
        return false;
    }

    /**
     * Always returns false.
     *
     * @param action The action being requested.
     * @return Always false.
     */
    public boolean acceptsAction(AbstractFormat action) {
        return false;
    }

    /**
     * Set the main menu controller.
     */
    public void attach(ActionQueue frame) {
        this.frame = frame;

        // create state information
        this.state = frame.getCriterion();
        s1 = state.createSource(f1);
        s2 = state.createSource(f2);

        // refresh the state
        updateView();
    }

    /**
     * Get the friendly name for this action.
     */
    public String getLabel() {
        StringBuffer buf = new StringBuffer(100);

        buf.append(decodeString(""));
        buf.append(f2.getFileName());
        buf.append(decodeString(""));
        buf.append(f1.getFileName());

        return buf.toString();
    }

    /**
     * Get the friendly name for this action.
     */
    public String getName() {
        StringBuffer buf = new StringBuffer(100);

        if (controller != null) {
            buf.append(controller.getTitle());
            buf.append(decodeString(""));
            buf.append(f2.getFileName());
            buf.append(decodeString(""));
            buf.append(f1.getFileName());
        } else {
            buf.append(decodeString(""));
            buf.append(f2.getFileName());
            buf.append(decodeString(""));
            buf.append(f1.getFileName());
        }

        return buf.toString();
    }

    /**
     * Release the main menu controller.
     */
    public void detach(ActionQueue frame) {
        if (controller != null) controller.onDetach(this);
        this.frame = null;
    }

    /**
     * Flag the user has selected one of the actions of this type.  This should
     * also switch to the context panel associated with the specified action.
     *
     * @param action The next action to be performed.
     */
    public void bind(BaseView action) {
        Diagnostics.reportFailure(frame != null, decodeString(""));
        if (action == controller) frame.refreshView();
    }

    /**
     * Indicate the main user interface should remove references to this action.
     *
     * @param action The action to remove from the main interface.
     */
    public void runAction(AbstractFormat action) {
        Diagnostics.reportFailure(false, decodeString(""));
    }

    /**
     * The user is requesting loading a new profile.
     *
     * @param profile The profile to be used.
     */
    public boolean acceptsPage(Profile profile) {
        return profile.sameKind(f1, f2);
    }

    /**
     * The user is requesting loading a new profile.
     */
    public void selectPage(Profile profile) {
        page = profile;
        updateView();
    }

    /**
     * Modify the generated state.
     *
     * @param state This is a state depending on the current filter list.
     */
    public void selectState(Criterion state) {
        this.state = state;
        s1 = this.state.createSource(f1);
        s2 = this.state.createSource(f2);
        updateView();
    }

    /**
     * Update the view.
     */
    private void updateView() {
        boolean update = false;

        // remove the previous comparison
        if (controller != null) {
            controller.onDetach(this);
            controller = null;
            update = true;
        }

        core:
        {
            // cannot view charts w/o a page
            if (page == null) {
                setView(summary);
                break core;
            }

            // cannot compare any state information w/o two states..
            if ((s1 == null) || (s2 == null)) {
                setView(empty);
                break core;
            }

            // try to generate the chart
            try {
                controller = page.createComparison(s1, s2, frame.getOptions());
                if (controller != null) controller.onAttach(this);
            } catch (OutOfMemoryError e) {
                controller = null;
                page = null;

                frame.reportError(decodeString(""));
            } catch (StackOverflowError e) {
                controller = null;
                page = null;

                frame.reportError(decodeString(""));
            }

            if (controller != null) {
                setView(controller.getComponent());
                update = true;
            } else {
                setView(empty);
            }
        }

        // refresh the frame if necessary
        if (update) frame.refreshView();
    }

    /**
     * Create the basic comparison panel.
     *
     * @param f1 The first state to be compared.
     * @param f2 The second state to be compared.
     * @return The view
     */
    private static Component buildComparisonPanel(ParseState f1, ParseState f2) {
        // create panels
        JPanel left = new JPanel();
        JPanel right = new JPanel();

        // set the layout
        left.setLayout(new GridLayout(9, 1, 15, 15));
        right.setLayout(new GridLayout(9, 2, 15, 15));

        ///////////////////////////////////////////////////////////////////////

        left.add(new JLabel(decodeString(""), SwingConstants.RIGHT));

        JLabel label = new JLabel(f1.getFileName(), SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        label = new JLabel(f2.getFileName(), SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        ///////////////////////////////////////////////////////////////////////

        left.add(new JLabel(decodeString(""), SwingConstants.RIGHT));

        label = new JLabel(f1.getSummary(), SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        label = new JLabel(f2.getSummary(), SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        ///////////////////////////////////////////////////////////////////////

        left.add(new JLabel(decodeString(""), SwingConstants.RIGHT));

        String name = f1.getDisplayName();

        label = new JLabel(name, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        String otherName = f2.getDisplayName();

        label = new JLabel(otherName, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        ///////////////////////////////////////////////////////////////////////

        left.add(new JLabel(decodeString(""), SwingConstants.RIGHT));

        label = new JLabel(f1.getTitle(), SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        label = new JLabel(f2.getTitle(), SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        ///////////////////////////////////////////////////////////////////////

        left.add(new JLabel(decodeString(""), SwingConstants.RIGHT));

        label = new JLabel(f1.getTimeString(), SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        label = new JLabel(f2.getTimeString(), SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        ///////////////////////////////////////////////////////////////////////

        left.add(new JLabel(decodeString(""), SwingConstants.RIGHT));

        if (f1.getFirstSplit() != null) {
            name = new StringBuffer().append(formatPercent(f1.getFirstSplit().getTotalMegabytes())).append(decodeString("")).toString();
        } else {
            name = decodeString("");
        }

        label = new JLabel(name, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        if (f2.getFirstSplit() != null) {
            name = new StringBuffer().append(formatPercent(f2.getFirstSplit().getTotalMegabytes())).append(decodeString("")).toString();
        } else {
            name = decodeString("");
        }

        label = new JLabel(name, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        ///////////////////////////////////////////////////////////////////////

        left.add(new JLabel(decodeString(""), SwingConstants.RIGHT));

        if (f1.getSettings() == null) {
            name = decodeString("");
        } else {
            name = new StringBuffer().append(formatPercent(f1.getSettings().getTotalMb())).append(decodeString("")).toString();

            float selfMb = f1.getSettings().getSelfMb();
            if (selfMb > 0.0f) {
                name = new StringBuffer().append(name).append(decodeString("")).append(formatPercent(selfMb)).append(decodeString("")).toString();
            }
        }

        label = new JLabel(name, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        if (f2.getSettings() == null) {
            name = decodeString("");
        } else {
            name = new StringBuffer().append(formatPercent(f2.getSettings().getTotalMb())).append(decodeString("")).toString();

            float selfMb = f2.getSettings().getSelfMb();
            if (selfMb > 0.0f) {
                name = new StringBuffer().append(name).append(decodeString("")).append(formatPercent(selfMb)).append(decodeString("")).toString();
            }
        }

        label = new JLabel(name, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        ///////////////////////////////////////////////////////////////////////

        left.add(new JLabel(decodeString(""), SwingConstants.RIGHT));

        String n = Integer.toString(f1.getMethodRefCount());

        label = new JLabel(n, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        n = Integer.toString(f2.getMethodRefCount());

        label = new JLabel(n, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        ///////////////////////////////////////////////////////////////////////

        left.add(new JLabel(decodeString(""), SwingConstants.RIGHT));

        if (f1.getPoints() == null) n = decodeString("");
        else n = Integer.toString(f1.getPoints().length);

        label = new JLabel(n, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        if (f2.getPoints() == null) n = decodeString("");
        else n = Integer.toString(f2.getPoints().length);

        label = new JLabel(n, SwingConstants.LEFT);
        label.setForeground(Color.black);
        right.add(label);

        ///////////////////////////////////////////////////////////////////////

        // create the final panel
        Box ret = new Box(BoxLayout.X_AXIS);

        ret.add(left);
        ret.add(Box.createHorizontalStrut(15));
        ret.add(right);

        // return the final result
        return ret;
    }

    // string decoder
    private static String decodeString(String value) {
        char[] result = value.toCharArray();

        for (int i = 0, len = result.length; i < len; i++) {
            char c = result[i];
            c ^= switch (i % 5) {
                case 0 -> 18;
                case 1 -> 75;
                case 2 -> 24;
                case 3 -> 127;
                default -> 86;
            };
            result[i] = c;
        }

        return new String(result);
    }
}
