/*
 * Base for scrollable views whose rows can be marked. It holds one boolean flag per row and a
 * 1-based cursor that walks through the marked rows. A header label and a ScrollablePanel canvas
 * inside a scroll pane make up the component returned by getComponent; subclasses supply paint,
 * onAttach and onDetach. Every change of marks goes through recount, which refreshes selectedCount
 * and calls listener.bind, so listener must be set before any click, reset or step. showNextMatch
 * and showPreviousMatch move the cursor, then scroll the canvas to the row that
 * findSelectedPosition returns.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import app.core.Diagnostics;
import app.core.format.ui.ListPanel;
import app.filter.MemberMatcher;
import app.graph.FormattedTable;
import app.graph.MergeableGraph;
import app.graph.PairWeightTable;

public abstract class SelectablePanel extends BaseView {
    protected static final int maxSelections = 40000;
    protected static final int padding = 8;
    protected static final int borderWidth = 3;
    protected static final int spacing = 3;
    protected static final String emptyText = "";
    private JPanel panel;
    private JLabel titleLabel;
    private JScrollPane scrollPane;
    private JViewport viewport;
    protected ScrollablePanel canvas;
    protected JPanel contentPanel;
    private MouseListener mouseHandler;
    protected BaseActionPanel listener = null;
    protected int count;
    /**
     * One flag per row; selectedCount holds how many are true and is only correct after recount
     * has run.
     */
    protected boolean[] selected;
    protected int selectedCount;
    /**
     * 1-based rank of the current row among the marked rows, so 1 is the first marked row and
     * selectedCount is the last.
     */
    protected int cursor;
    protected int rangeStart;
    protected int rangeEnd;
    protected long startValue;
    protected long endValue;
    protected int leftInset;
    protected int topInset;

    public SelectablePanel(String title, String note) {
        super(title);
        Container header = new Box(BoxLayout.X_AXIS);
        titleLabel = new JLabel(title);
        titleLabel.setForeground(ColorCache.getColor(BaseView.blueColor));
        header.add(titleLabel);
        // A null note adds nothing; otherwise a red label follows the title after an 8-pixel gap.
        if (note != null) {
            header.add(Box.createHorizontalStrut(8));
            JComponent noteComponent = new JLabel(note);
            noteComponent.setForeground(Color.red);
            header.add(noteComponent);
        }
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(header, decodeString4(""));
        scrollPane = new JScrollPane();
        viewport = scrollPane.getViewport();
        canvas = new ScrollablePanel(this);
        viewport.add(canvas);
        viewport.addChangeListener(new ExtentSizeListener(this, null));
        panel.add(scrollPane, decodeString4(""));
        leftInset = 0;
        topInset = 0;
    }

    public final JComponent getComponent() {
        return panel;
    }

    public final void installMouseListener() {
        mouseHandler = new ChartClickHandler(this, null);
        canvas.addMouseListener(mouseHandler);
    }

    /**
     * Meant to follow installMouseListener. The handler reference is dropped so that a later
     * install creates a fresh handler.
     */
    public final void uninstallMouseListener() {
        canvas.removeMouseListener(mouseHandler);
        mouseHandler = null;
    }

    protected final void setTooltip(String text) {
        titleLabel.setToolTipText(text);
    }

    public abstract void onAttach(BaseActionPanel bindee);
    public abstract void onDetach(BaseActionPanel bindee);

    public String findMatches(MemberMatcher matcher, boolean flag) {
        return decodeString4("");
    }

    protected abstract void paint(Graphics graphics);

    /**
     * Without shift, clears the first count flags and marks only the clicked row, if it lies
     * inside the array. With shift, the clicked row is added to the marks and cursor becomes its
     * rank; e.g. with rows 0 and 2 marked, a shift-click on row 4 counts two marked rows before
     * it, so cursor is 3.
     */
    protected void handleClick(int position, MouseEvent event) {
        cursor = 1;
        if (event.isShiftDown()) {
            // extend the selection; the cursor becomes the rank of the clicked position
            if (position < selected.length) {
                for (int idx = 0; idx < position; idx++) {
                    if (!selected[idx])
                        continue;
                    ++cursor;
                }
                selected[position] = true;
                recount();
                canvas.repaint();
                return;
            }
            // A position past the array marks nothing, and cursor takes the old selectedCount
            // before recount runs.
            cursor = selectedCount;
            recount();
            canvas.repaint();
            return;
        }
        for (int idx = 0; idx < count; idx++)
            selected[idx] = false;
        if (position < selected.length)
            selected[position] = true;
        recount();
        canvas.repaint();
    }

    /**
     * Does nothing without a model that has a header. If a group exists at the position, a
     * ReportPanel opens. Otherwise, a non-null detail table opens an ItemListPanel. Either one is
     * shown inside a ListPanel tied to listener.
     */
    protected void openItem(int position) {
        FormattedTable table = getModel();
        if (table == null || !getModel().hasHeader())
            return;
        MergeableGraph group = getModel().getGroup(position);
        if (group != null) {
            ReportPanel rp = new ReportPanel(group);
            new ListPanel(listener, rp).show();
            return;
        }
        PairWeightTable item = getModel().getDetail(position);
        if (item != null) {
            ItemListPanel ip = new ItemListPanel(item);
            new ListPanel(listener, ip).show();
        }
    }

    public final void showNextMatch() {
        // The left test sees the old cursor and the right test the new one, so listener is rebound
        // when stepping off the first match or onto the last. For example, with five matches,
        // going from 4 to 5 rebinds.
        if (1 == cursor++ || cursor == selectedCount)
            listener.bind(this);
        updateView();
    }

    public final void showPreviousMatch() {
        // Mirror of showNextMatch: rebinds when leaving the last match or landing on the first.
        if (selectedCount == cursor-- || cursor == 1)
            listener.bind(this);
        updateView();
    }

    protected final void updateView() {
        canvas.scrollToRow(findSelectedPosition(cursor));
        canvas.repaint();
    }

    /**
     * Clears every flag, not just the first count, and puts cursor back on the first match. The
     * condition that listener is non-null is passed to Diagnostics.reportFailure first.
     */
    public final void onReset() {
        Diagnostics.reportFailure(listener != null, decodeString4(""));
        for (int inner = 0; inner < selected.length; ++inner)
            selected[inner] = false;
        cursor = 1;
        recount();
        canvas.repaint();
    }

    /**
     * Counts the true flags across the whole array, then calls listener.bind, which needs a
     * non-null listener.
     */
    protected final void recount() {
        selectedCount = 0;
        for (int idx = 0; idx < selected.length; idx++) {
            if (!selected[idx])
                continue;
            ++selectedCount;
        }
        listener.bind(this);
    }

    /**
     * Returns the array index of the target-th marked row, counting from 1; e.g. with flags false,
     * true, false, true, a target of 2 gives index 3. If the scan ends without reaching target,
     * the failure is passed to Diagnostics.reportFailure and -1 is returned.
     */
    protected final int findSelectedPosition(int target) {
        Diagnostics.reportFailure(target > 0 && target <= selectedCount, decodeString4(""));
        int count = 0;
        for (int idx = 0; idx < selected.length; idx++) {
            if (selected[idx])
                ++count;
            if (count == target)
                return idx;
        }
        Diagnostics.reportFailure(false, new StringBuffer().append(decodeString4("")).append(target).append(" ").append(selectedCount).toString());
        return -1;
    }

    static JViewport viewportOf(SelectablePanel panel) {
        return panel.viewport;
    }

    /**
     * Same five-key XOR scheme as the other panels, with its own keys.
     */
    private static String decodeString4(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
            chars[index] = (char)(chars[index] ^ switch (index % 5) {
                case 0 -> 100;
                case 1 -> 47;
                case 2 -> 73;
                case 3 -> 104;
                default -> 72;
            });
        return new String(chars);
    }
}
