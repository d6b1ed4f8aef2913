/*
 * Shows the rows of a NodeStatTable as a timeline. Each row gets a label and a horizontal bar from
 * its start value to its end value, and the bar is stacked from the coloured segments of that
 * row's FloatTable snapshot. The constructor only sizes the per-row arrays, so onAttach must run
 * before anything else: it sorts the model by the chosen mode, fills the arrays, computes the
 * value range and canvas size, and, unless read-only, installs the mode menu, arrow buttons and
 * possibly a CursorListener. refresh repeats the load and scale steps, onDetach takes down what
 * onAttach added, and clicks update the selection flags that paint highlights.
 */
package app.ui.table;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import app.core.Diagnostics;
import app.core.ResourceLoader;
import app.core.format.ui.ListPanel;
import app.graph.NodeStatTable;
import app.graph.FormattedTable;
import app.parse.ProfileNode;

public final class TrackPanel extends SelectablePanel {

    /**
     * Loaded once for the class; a NullPointerException during lookup leaves the icon null, and
     * onAttach then creates no button for it.
     */
    private static ImageIcon upIcon;
    private static ImageIcon downIcon;

    private NodeStatTable model;
    /**
     * Parallel per-row arrays of length count: index i always refers to row i of the model as
     * ordered by the last sortByKind.
     */
    private String[] names;
    private long[] startTimes;
    private long[] endTimes;
    private FloatTable[] segments;

    /**
     * Copied from the context's includeSymbol on attach and on refresh, and passed to getLabel for
     * every row.
     */
    private boolean compactLabels;
    /**
     * When set, the panel adds no menu or buttons, a click selects one row and navigates to it,
     * and the title comes from the selected row.
     */
    private boolean readOnly;
    /**
     * Fixed at attach time by isFullyLoaded; onDetach uses the same value, so the CursorListener
     * is removed only if it was added.
     */
    private boolean fullyLoaded;

    private CursorListener cursorListener;

    /**
     * One action per mode index 0..5, kept as fields so onDetach can remove exactly the instances
     * it registered.
     */
    private SelectIndexAction mode0Listener;
    private SelectIndexAction mode1Listener;
    private SelectIndexAction mode2Listener;
    private SelectIndexAction mode3Listener;
    private SelectIndexAction mode4Listener;
    private SelectIndexAction mode5Listener;

    private JMenu modeMenu;
    private JRadioButtonMenuItem mode0Item;
    private JRadioButtonMenuItem mode1Item;
    private JRadioButtonMenuItem mode2Item;
    private JRadioButtonMenuItem mode3Item;
    private JRadioButtonMenuItem mode4Item;
    private JRadioButtonMenuItem mode5Item;

    private JButton upButton;
    private JButton downButton;

    static {
        try {
            upIcon = new ImageIcon(ResourceLoader.findResource(decodeString6("")));
        } catch (NullPointerException e) {
            upIcon = null;
        }

        try {
            downIcon = new ImageIcon(ResourceLoader.findResource(decodeString6("")));
        } catch (NullPointerException e) {
            downIcon = null;
        }
    }

    public TrackPanel(String title, NodeStatTable model, boolean readOnly) {
        super(title, model.describeFlags());

        this.model = model;

        // at most 40000 rows are shown
        count = this.model.size();
        if (count > maxSelections) {
            count = maxSelections;
        }

        // Arrays are sized to the capped count rather than model.size(), so rows past the cap are
        // never loaded or drawn.
        names = new String[count];
        startTimes = new long[count];
        endTimes = new long[count];
        segments = new FloatTable[count];

        selected = new boolean[count];
        selectedCount = 0;

        this.readOnly = readOnly;
        cursorListener = null;
    }

    /** @return model table */
    public FormattedTable getModel() {
        return model;
    }

    @Override
    public int getFlags() {
        // FLAG_FIND and FLAG_SIXTYFOUR are always set; FLAG_THIRTYTWO is added only when a model
        // exists and reports isAnyDefined.
        return (model != null && model.isAnyDefined() ? FLAG_THIRTYTWO : 0) | FLAG_FIND | FLAG_SIXTYFOUR;
    }

    @Override
    public void onAttach(BaseActionPanel parent) {
        // The context is read through listener, so it must be assigned first; onDetach clears it,
        // and paint draws nothing while it is null.
        listener = parent;

        compactLabels = listener.getContext().includeSymbol;

        int mode = listener.getContext().trackMode;
        // Falls back to mode 0 when the stored mode has no match in the model, so the sort order
        // and the selected menu item agree.
        if (!model.hasMatch(mode)) {
            mode = 0;
        }

        // Sorting has to happen before loadRows, because loadRows reads the model by index.
        model.sortByKind(mode);

        loadRows();

        // isFullyLoaded reads the snapshots, so it must follow loadRows.
        fullyLoaded = isFullyLoaded();
        computeScale();

        if (!readOnly) {
            modeMenu = new JMenu(decodeString6(""));
            ButtonGroup grp = new ButtonGroup();

            // Mode 1 is added to the menu before mode 0; these two are always enabled, while modes
            // 2 to 5 are enabled only when the model has a match for them. The ButtonGroup keeps
            // one item selected at a time.
            mode1Item = new JRadioButtonMenuItem(decodeString6(""));
            mode1Listener = new SelectIndexAction(this, 1);
            mode1Item.addActionListener(mode1Listener);
            grp.add(mode1Item);
            modeMenu.add(mode1Item);

            mode0Item = new JRadioButtonMenuItem(decodeString6(""));
            mode0Listener = new SelectIndexAction(this, 0);
            mode0Item.addActionListener(mode0Listener);
            grp.add(mode0Item);
            modeMenu.add(mode0Item);

            mode2Item = new JRadioButtonMenuItem(decodeString6(""));
            mode2Listener = new SelectIndexAction(this, 2);
            mode2Item.addActionListener(mode2Listener);
            mode2Item.setEnabled(model.hasMatch(2));
            grp.add(mode2Item);
            modeMenu.add(mode2Item);

            mode3Item = new JRadioButtonMenuItem(decodeString6(""));
            mode3Listener = new SelectIndexAction(this, 3);
            mode3Item.addActionListener(mode3Listener);
            mode3Item.setEnabled(model.hasMatch(3));
            grp.add(mode3Item);
            modeMenu.add(mode3Item);

            mode4Item = new JRadioButtonMenuItem(decodeString6(""));
            mode4Listener = new SelectIndexAction(this, 4);
            mode4Item.addActionListener(mode4Listener);
            mode4Item.setEnabled(model.hasMatch(4));
            grp.add(mode4Item);
            modeMenu.add(mode4Item);

            mode5Item = new JRadioButtonMenuItem(decodeString6(""));
            mode5Listener = new SelectIndexAction(this, 5);
            mode5Item.addActionListener(mode5Listener);
            mode5Item.setEnabled(model.hasMatch(5));
            grp.add(mode5Item);
            modeMenu.add(mode5Item);

            if (upIcon != null) {
                upButton = new JButton(upIcon);
                // The up button shares the mode 1 action and the down button the mode 0 action, so
                // pressing them is the same as choosing those menu items.
                upButton.addActionListener(mode1Listener);
                upButton.setToolTipText(decodeString6(""));
            } else {
                upButton = null;
            }

            if (downIcon != null) {
                downButton = new JButton(downIcon);
                downButton.addActionListener(mode0Listener);
                downButton.setToolTipText(decodeString6(""));
            } else {
                downButton = null;
            }

            listener.addMenu(modeMenu);
            // Marks the menu item for the chosen mode and sets the matching tooltip.
            selectMode(mode);

            if (upButton != null) {
                listener.addButton(upButton);
            }

            if (downButton != null) {
                listener.addButton(downButton);
            }

            if (!fullyLoaded) {
                // Built on the first row's snapshot and added only when some snapshot is not fully
                // loaded.
                cursorListener = new CursorListener(this, segments[0]);
                listener.addComponent(cursorListener);
            }
        } else {
            // Read-only panels have no menu but still get the tooltip for the active mode.
            updateStatus(mode);
        }

        installMouseListener();
    }

    @Override
    public void onDetach(BaseActionPanel parent) {
        uninstallMouseListener();

        if (!readOnly) {
            // Removal mirrors onAttach: the cursor component, the buttons and the menu go first,
            // and then each menu item drops the action it was given.
            if (!fullyLoaded) {
                listener.removeComponent(cursorListener);
                cursorListener = null;
            }

            if (upButton != null) {
                listener.removeButton(upButton);
                upButton.removeActionListener(mode1Listener);
            }

            if (downButton != null) {
                listener.removeButton(downButton);
                downButton.removeActionListener(mode0Listener);
            }

            listener.removeMenu(modeMenu);

            mode0Item.removeActionListener(mode0Listener);
            mode1Item.removeActionListener(mode1Listener);
            mode2Item.removeActionListener(mode2Listener);
            mode3Item.removeActionListener(mode3Listener);
            mode4Item.removeActionListener(mode4Listener);
            mode5Item.removeActionListener(mode5Listener);
        }

        listener = null;
    }

    @Override
    public String getTitle() {
        // The read-only title is the name of the first selected row in row order; with no row
        // selected, a fixed string is returned.
        if (readOnly) {
            for (int i = 0; i < count; i++) {
                if (selected[i]) {
                    return names[i];
                }
            }
            return decodeString6("");
        }
        return title;
    }

    private void selectMode(int index) {
        // An index outside 0..5 selects no item but still reaches updateStatus, which then sets a
        // null tooltip.
        switch (index) {
        case 0:
            mode0Item.setSelected(true);
            break;
        case 1:
            mode1Item.setSelected(true);
            break;
        case 2:
            mode2Item.setSelected(true);
            break;
        case 3:
            mode3Item.setSelected(true);
            break;
        case 4:
            mode4Item.setSelected(true);
            break;
        case 5:
            mode5Item.setSelected(true);
            break;
        }

        updateStatus(index);
    }

    private void updateStatus(int index) {
        String tooltip = null;

        switch (index) {
        case 0:
            tooltip = decodeString6("");
            break;
        case 1:
            tooltip = decodeString6("");
            break;
        case 2:
            // The mode 2 tooltip embeds the current matcher's text between two fixed pieces.
            tooltip = decodeString6("") + CredentialsDialog.getMatcher().toString() + decodeString6("");
            break;
        case 3:
            tooltip = decodeString6("");
            break;
        case 4:
            tooltip = decodeString6("");
            break;
        case 5:
            tooltip = decodeString6("");
            break;
        }

        setTooltip(tooltip);
    }

    @Override
    public void refresh() {
        // Does not sort again, so rows keep the order from the last sortByKind while their labels
        // and values are reloaded.
        compactLabels = listener.getContext().includeSymbol;

        loadRows();
        computeScale();
        canvas.repaint();
    }

    private void loadRows() {
        for (int i = 0; i < count; i++) {
            ProfileNode se = model.getEntry(i);
            names[i] = se.getLabel(compactLabels);
            startTimes[i] = model.getValue(i);
            endTimes[i] = model.getEndTime(i);

            segments[i] = model.getEntry(i).getSnapshot();
        }
    }

    @Override
    protected void openItem(int index) {
        // The condition passed is model != null.
        Diagnostics.reportFailure(model != null,
                decodeString6(""));

        // Read-only panels and out-of-range indices open nothing.
        if (readOnly || index < 0 || index >= count) {
            return;
        }

        ProfileNode se = model.getEntry(index);

        String key = null;
        // A key is produced only for timed contexts: the node's duration followed by a fixed
        // suffix; otherwise the key stays null.
        if (se.getContext().isTimed()) {
            key = Long.toString(se.getDuration()) + decodeString6("");
        }

        String label = se.getLabel(compactLabels);
        FloatTable snapshot = segments[index];

        // Label, key and snapshot are bundled into a Range and shown in a new ListPanel.
        Range range = new Range(label, key, snapshot);
        ListPanel listPanel = new ListPanel(listener, range);
        listPanel.show();
    }

    private void computeScale() {
        // Metrics are fetched even when there are no rows, before the early return.
        plainMetrics = canvas.getFontMetrics(BaseView.plainFont);
        if (count == 0) {
            return;
        }

        // The loop finds the smallest start and the largest end. For example, starts 5, 2, 9 and
        // ends 10, 30, 12 give startValue 2 and endValue 30.
        startValue = startTimes[0];
        endValue = endTimes[0];

        for (int i = 1; i < count; i++) {
            if (startTimes[i] < startValue) {
                startValue = startTimes[i];
            }
            if (endTimes[i] > endValue) {
                endValue = endTimes[i];
            }
        }

        int maxWidth = 0;
        for (int i = 0; i < count; i++) {
            int w = plainMetrics.stringWidth(names[i]);
            if (w > maxWidth) {
                maxWidth = w;
            }
        }

        // rangeEnd is a 3 px top margin plus 16 px per row, so 10 rows give 163; rangeStart is 16
        // px plus the widest label, so a 120 px label gives 136.
        rangeEnd = 2 + 1 + count * 16;
        rangeStart = 8 + 8 + maxWidth;

        canvas.updateSize();
    }

    @Override
    protected void paint(Graphics g) {
        if (listener == null) {
            return;
        }

        // Clamped to 1 so the divisions below never divide by zero when every row has the same
        // start and end.
        long timeSpan = (endValue - startValue);
        if (timeSpan < 1) {
            timeSpan = 1;
        }

        int histogramWidth = leftInset - 16;
        if (histogramWidth < 0) {
            histogramWidth = 0;
        }

        int y = 2 + 1;
        // cursor counts selected rows from 1; findSelectedPosition turns it into a row index, and
        // -1 means no row gets the cursor highlight.
        int cursorExpandedPos = (cursor >= 1 && cursor <= selectedCount)
                ? findSelectedPosition(cursor) : -1;

        for (int i = 0; i < count; i++) {
            int x0;

            // The cursor row is filled cyan and other selected rows yellow, each 15 px high from
            // one pixel above the row; x0 is computed the same way in every branch.
            if (i == cursorExpandedPos) {
                g.setColor(ColorCache.getColor(BaseView.lightCyanColor));
                g.fillRect(1, y - 1, leftInset - 2, 15);

                // Computed in long before the cast. For example, start 12, startValue 2,
                // histogramWidth 200 and timeSpan 28 give 10*200/28 = 71.
                x0 = (int) ((startTimes[i] - startValue) * histogramWidth / timeSpan);
            } else if (selected[i]) {
                g.setColor(ColorCache.getColor(BaseView.lightYellowColor));
                g.fillRect(1, y - 1, leftInset - 2, 15);

                x0 = (int) ((startTimes[i] - startValue) * histogramWidth / timeSpan);
            } else {
                x0 = (int) ((startTimes[i] - startValue) * histogramWidth / timeSpan);
            }

            int x1 = (int) ((endTimes[i] - startValue) * histogramWidth / timeSpan);

            // At least 1 px wide, so rows whose start and end map to the same pixel stay visible.
            int width = x1 - x0;
            if (width <= 0) {
                width = 1;
            }

            boolean drawn = false;

            FloatTable snapshot = segments[i];
            // size is the index of the snapshot's last segment, not its length.
            int size = snapshot.size() - 1;

            // a bar taken up entirely by its last segment is drawn in that colour,
            // underlined with the colour of the largest other segment
            if (size > 1) {
                // The special case applies only when the last segment has colour 0 and its share
                // rounds to the full 13 px. For example, a share of 0.97 gives (int)(12.61 + 0.5)
                // = 13.
                int state = snapshot.getColor(size);
                if (state == 0) {
                    int pos = (int) (snapshot.getRaw(size) * 13 + 0.5f);
                    if (pos == 13) {
                        drawn = true;
                        int lastState = -1;
                        float val = 0;

                        // Scans indices 0..size-2 for the largest share; if none is positive, it
                        // falls back to index size-1.
                        for (int f = 0; f < size - 1; f++) {
                            if (snapshot.getRaw(f) > val) {
                                val = snapshot.getRaw(f);
                                lastState = f;
                            }
                        }

                        if (lastState < 0) {
                            lastState = size - 1;
                        }

                        // A 12 px bar in the last segment's colour, with a 1 px underline at y+12
                        // in the colour of the largest other segment.
                        g.setColor(ColorCache.getColor(snapshot.getColor(size)));
                        g.fillRect(8 + x0, y, width, 12);
                        g.setColor(ColorCache.getColor(snapshot.getColor(lastState)));
                        g.fillRect(8 + x0, y + 13 - 1, width, 1);
                    }
                }
            }

            if (drawn) {
                y += 16;
                continue;
            }

            float weight = 0;
            int top = 0;

            // Segments stack top-down from the last index to the first, and the rounding remainder
            // carries over so the heights add up to about 13 px. For example, shares 0.5 and 0.5
            // give 6.5, rounded to 7 with -0.5 carried, then 6.0, rounded to 6: 13 in total.
            for (int j = size; j >= 0; j--) {
                weight += snapshot.getRaw(j) * 13;
                int h = (int) (weight + 0.5f);
                weight -= h;

                if (h > 0) {
                    g.setColor(ColorCache.getColor(snapshot.getColor(j)));
                    g.fillRect(8 + x0, y + top, width, h);
                    top += h;
                }
            }

            y += 16;
        }

        // Labels are drawn in a second pass so no bar covers them; each baseline sits 11 px below
        // the row top.
        y = 2 + 1;
        g.setColor(ColorCache.getColor(BaseView.blackColor));
        g.setFont(BaseView.plainFont);
        for (int i = 0; i < count; i++) {
            g.drawString(names[i], 8, y + 11);
            y += 16;
        }
    }

    /**
     * Not fully loaded as soon as any snapshot's value at index 6 exceeds 1.
     */
    private boolean isFullyLoaded() {
        for (int i = 0; i < segments.length; i++) {
            float val = segments[i].getValue(6);
            if (val > 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void handleClick(int entryIndex, MouseEvent e) {
        // Every click resets the cursor to the first selected row.
        cursor = 1;

        if (readOnly) {
            // Read-only clicks replace the whole selection with one row and navigate the listener
            // to that node's index.
            if (entryIndex >= selected.length) {
                return;
            }

            for (int i = 0; i < count; i++) {
                selected[i] = false;
            }

            ProfileNode se = model.getEntry(entryIndex);
            listener.navigateTo(se.index);
            selected[entryIndex] = true;

            recount();
            canvas.repaint();
            return;
        }

        // Shift adds to the selection; without it, the selection is cleared first. An index past
        // the end is ignored, but recount and repaint still run.
        if (!e.isShiftDown()) {
            for (int i = 0; i < count; i++) {
                selected[i] = false;
            }
        }

        if (entryIndex < selected.length) {
            model.getEntry(entryIndex);
            selected[entryIndex] = true;
        }

        recount();
        canvas.repaint();
    }

    /**
     * Package-level static hooks let other classes read the model, reload rows and select a mode
     * without an instance method.
     */
    static NodeStatTable getModelOf(TrackPanel panel) {
        return panel.model;
    }

    static void loadRowsOf(TrackPanel panel) {
        panel.loadRows();
    }

    static void selectModeOf(TrackPanel panel, int index) {
        panel.selectMode(index);
    }

    static String[] getMenuLabels() {
        return menuLabels;
    }

    /**
     * A single-element array that getMenuLabels returns as it is, so every caller shares the same
     * array.
     */
    private static final String[] menuLabels = {
            decodeString6("") };

    /** XORs each character with a repeating five-character key. */
    private static String decodeString6(String s) {
        // The key position restarts at 0 on each call, so equal inputs always give equal outputs
        // of the same length.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char k;
            switch (i % 5) {
            case 0:
                k = 'B';
                break;
            case 1:
                k = '%';
                break;
            case 2:
                k = '"';
                break;
            case 3:
                k = '\r';
                break;
            default:
                k = '%';
                break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars);
    }

}
