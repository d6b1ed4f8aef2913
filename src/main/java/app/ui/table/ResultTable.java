/*
 * Shows the rows of an EntryTable as a text listing with one horizontal bar per value, and lets
 * the user find, select and export those rows. The constructor sizes the per-row arrays to the
 * model size, capped at maxSelections. onAttach reads display options from the listener's context,
 * then updateRows fills the row strings and layoutColumns turns text widths into x positions;
 * refresh repeats the same sequence. paint draws the visible rows' bars, scaled between startValue
 * and endValue, and then their texts at the precomputed positions. findMatches marks matching rows
 * in selected and resets the 1-based cursor that getFlags, paint and useSelectionForFind read.
 */
package app.ui.table;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.core.Diagnostics;
import app.format.FormatOptions;
import app.format.FormatUtil;
import app.graph.EntryTable;
import app.graph.FormattedTable;
import app.parse.Element;
import app.filter.MemberMatcher;

/**
 * Lists the entries of a table with their values, optional percentages and
 * annotations, and a bar for each value.
 */
public final class ResultTable extends SelectablePanel {


    /**
     * Right edge of the size column and the optional percentage column, which is where the
     * annotation column starts.
     */
    private int leftColumnWidth;
    /**
     * Right edge of every column before the prefix and name, including the annotation column when
     * it is shown.
     */
    private int labelColumnWidth;
    private EntryTable model;
    private String[] formattedSizes;
    private String[] prefixes;
    private String[] names;
    private long[] sizes;
    private String[] percentTexts;
    private String[] extraTexts;
    /**
     * These four arrays hold measured text widths while layoutColumns runs, and x drawing
     * positions once it has finished.
     */
    private int[] percentX;
    private int[] extraX;
    private int[] sizeX;
    private int[] nameX;
    /**
     * When true, each name is preceded by its package prefix.
     */
    private boolean showPrefixes;
    /**
     * Taken from the context's limit and passed to groupDigits for every value.
     */
    private int decimals;

    private boolean showPercent;

    private boolean showExtra;

    /**
     * The percentage and annotation arrays are created only when the model has a total or is
     * grouped. loadSettings ANDs those same model checks into showPercent and showExtra, so no
     * code indexes an array that was never created.
     */
    public ResultTable(String title, EntryTable model) {
        super(title, model.describeFlags());
        this.model = model;
        this.count = model.size();
        if (this.count > maxSelections) {
            this.count = maxSelections;
        }

        this.formattedSizes = new String[count];
        this.prefixes = new String[count];
        this.names = new String[count];
        this.sizes = new long[count];
        if (model.hasTotal()) {
            this.percentTexts = new String[count];
        }
        if (model.isGrouped()) {
            this.extraTexts = new String[count];
        }
        this.selected = new boolean[count];
        this.selectedCount = 0;

        buildBanner();
    }

    public FormattedTable getModel() {
        return model;
    }

    /**
     * Starts from FLAG_ONE and adds each model-dependent flag at most once, so + and | set the
     * same bits here. The cursor is 1-based over the selected rows: with 3 matches and cursor 2,
     * both the previous and next flags are set; with cursor 3, only the previous flag is set.
     */
    public int getFlags() {
        int flags = FLAG_ONE;
        if (model != null && model.isPlain()) {
            flags += FLAG_FOUR;
        }
        if (model != null && model.hasTotal()) {
            flags += FLAG_EIGHT;
        }
        if (model != null && model.isGrouped()) {
            flags += FLAG_SIXTEEN;
        }
        if (contentPanel != null) {
            flags |= FLAG_SIXTYFOUR;
        }
        flags |= FLAG_1048576;
        flags |= FLAG_16384;
        if (selectedCount > 0) {
            flags |= FLAG_HAS_MATCHES;
        }
        if (1 < cursor) {
            flags |= FLAG_PREVIOUS_MATCH;
        }
        if (cursor < selectedCount) {
            flags |= FLAG_NEXT_MATCH;
        }
        flags |= FLAG_FIND;
        return flags;
    }

    /**
     * The listener must be set before loadSettings reads its context. The three steps must run in
     * this order because each uses the previous one's output: the settings decide which texts
     * updateRows builds, and layoutColumns measures those texts.
     */
    public void onAttach(BaseActionPanel handler) {
        listener = handler;
        if (contentPanel != null) {
            listener.addComponent(contentPanel);
        }

        loadSettings();
        updateRows();
        layoutColumns();
        installMouseListener();
    }

    /**
     * Undoes onAttach in reverse order; listener is cleared last because removing contentPanel
     * still goes through it.
     */
    public void onDetach(BaseActionPanel handler) {
        uninstallMouseListener();
        if (contentPanel != null) {
            listener.removeComponent(contentPanel);
        }
        listener = null;
    }

    /**
     * The check on listener comes first because the next line dereferences it. The percentage and
     * annotation columns need both the context option and the model feature, so the arrays they
     * use exist whenever these flags are true.
     */
    private void loadSettings() {
        Diagnostics.reportFailure(listener != null, decode(""));
        FormatOptions ctx = listener.getContext();
        this.showPrefixes = ctx.useGrouping;
        this.decimals = ctx.limit;
        this.showPercent = ctx.negativeParens && model.hasTotal();
        this.showExtra = ctx.useCurrency && model.isGrouped();
    }


    public void refresh() {
        loadSettings();
        updateRows();
        layoutColumns();
        canvas.repaint();
    }


    /**
     * Writes a title line, then one line per row with the value, optional percentage, optional
     * annotation, prefix and name. Values here use padLeft on formatNumber rather than the grouped
     * text shown on screen. The writer is flushed and closed before null is returned, so the
     * caller cannot write to it afterwards.
     */
    public String export(PrintWriter out) {
        String title;
        String hash = model.describeFlags();
        if (hash != null) {
            title = new StringBuffer().append(listener.getName()).append(' ').append(hash).toString();
        } else {
            title = listener.getName();
        }
        out.println(title);

        int count = prefixes.length;
        for (int i = 0; i < count; i++) {
            StringBuffer buf = new StringBuffer(120);
            buf.append(FormatUtil.padLeft(model.formatNumber(sizes[i])));
            buf.append(" ");

            if (showPercent) {
                // The padding depends on the length of the percentage text: seven characters get
                // one space, six get a decoded prefix, and any other length is written unpadded.
                switch (percentTexts[i].length()) {
                    case 6:
                        buf.append(decode(""));
                        buf.append(percentTexts[i]);
                        break;
                    case 7:
                        buf.append(" ");
                        buf.append(percentTexts[i]);
                        break;
                    default:
                        buf.append(percentTexts[i]);
                        break;
                }
                buf.append(" ");
            }
            if (showExtra) {
                buf.append(decode(""));
                buf.append(extraTexts[i]);
                buf.append(" ");
            }
            buf.append(prefixes[i]);
            buf.append(names[i]);
            out.println(buf.toString());
        }
        out.flush();
        out.close();

        return null;
    }

    /**
     * Requires at least one selection. findSelectedPosition maps the cursor to its row, and that
     * row's package name and name are passed to CredentialsDialog.setLastValues.
     */
    public String useSelectionForFind() {
        Diagnostics.reportFailure(selectedCount > 0, decode(""));
        Element e = model.getEntryKey(findSelectedPosition(cursor));
        CredentialsDialog.setLastValues(e.getPackageName(), e.getFullName(false));
        return null;
    }

    public String promptFind() {
        Diagnostics.reportFailure(listener != null, decode(""));
        return CredentialsDialog.promptSimple(listener);
    }


    public String findAgain() {
        Diagnostics.reportFailure(listener != null, decode(""));
        return CredentialsDialog.readSimple(listener);
    }


    /**
     * Clears all marks first so that an earlier search leaves no stale selection.
     */
    public String findMatches(MemberMatcher select, boolean selectAll) {
        Diagnostics.reportFailure(listener != null, decode(""));
        for (int i = 0; i < count; i++) {
            selected[i] = false;
        }

        for (int i = 0; i < count; i++) {
            if (select.matchesMethodInfo(model.getEntryKey(i))) {
                selected[i] = true;
                // without selectAll only the first match is selected
                if (!selectAll) {
                    break;
                }
            }
        }

        // put the cursor on the first selection and recompute the selected count
        cursor = 1;
        recount();

        if (selectedCount > 0) {
            updateView();
        } else {
            canvas.repaint();
        }

        int matchCount = selectedCount;

        // The message is chosen by match count: zero and one each have their own text, and a
        // larger count puts the number first, so 4 matches give "4" followed by a decoded suffix.
        if (matchCount == 0) {
            return decode("");
        }
        if (matchCount == 1) {
            return decode("");
        }
        return new StringBuffer().append(Integer.toString(matchCount)).append(decode("")).toString();
    }


    /**
     * Rebuilds every display string from the model for the first count rows. The prefix ends with
     * a dot so that prefix and name join directly: package a.b gives "a.b." before the name. A
     * null package, or hidden prefixes, give an empty string.
     */
    private void updateRows() {
        for (int i = 0; i < count; i++) {
            sizes[i] = model.getValue(i);
            formattedSizes[i] = model.groupDigits(model.formatNumber(sizes[i]), decimals);

            Element e = model.getEntryKey(i);
            if (showPrefixes) {
                prefixes[i] = e.getPackageName();
                if (prefixes[i] == null) {
                    prefixes[i] = "";
                } else {
                    prefixes[i] = new StringBuffer().append(prefixes[i]).append('.').toString();
                }
            } else {
                prefixes[i] = "";
            }
            names[i] = e.getFullName(false);
            if (showPercent) {
                // The division is done in double, so a size of 25 out of a total of 200 gives 12.5
                // before formatting, and a zero total yields infinity or NaN rather than an
                // exception.
                percentTexts[i] = FormatUtil.formatOneDecimalAlt(100.0 * sizes[i] / model.getTotal());
            }
            if (showExtra) {
                extraTexts[i] = model.getAnnotation(i);
            }
        }
    }


    /**
     * Must run after updateRows because it measures the strings built there.
     */
    private void layoutColumns() {
        plainMetrics = canvas.getFontMetrics(BaseView.plainFont);
        boldMetrics = canvas.getFontMetrics(BaseView.boldFont);

        sizeX = new int[count];
        if (showPercent) {
            percentX = new int[count];
        }
        if (showExtra) {
            extraX = new int[count];
        }
        nameX = new int[count];
        // The arrays are still allocated for an empty table so that later calls find non-null
        // arrays; measuring stops here because row 0 does not exist.
        if (count == 0) {
            return;
        }

        int widestSize = plainMetrics.stringWidth(formattedSizes[0]);
        sizeX[0] = widestSize;

        startValue = sizes[0];
        endValue = sizes[0];
        // Tracks the smallest and largest value while measuring each size text; the values 5, 12
        // and -3 give -3 and 12.
        for (int i = 0; i < count; i++) {
            if (sizes[i] < startValue) {
                startValue = sizes[i];
            }
            if (sizes[i] > endValue) {
                endValue = sizes[i];
            }
            int tempSize = plainMetrics.stringWidth(formattedSizes[i]);
            sizeX[i] = tempSize;
            if (tempSize > widestSize) {
                widestSize = tempSize;
            }
        }

        // the value range always includes zero
        if (startValue >= 0) {
            if (startValue > 0) {
                startValue = 0;
            }
        }
        if (endValue < 0) {
            endValue = 0;
        }
        widestSize += 4;
        leftColumnWidth = widestSize;

        int percentWidth = 0;
        if (showPercent) {
            for (int i = 0; i < count; i++) {
                int tempSize = plainMetrics.stringWidth(percentTexts[i]);
                percentX[i] = tempSize;
                if (tempSize > percentWidth) {
                    percentWidth = tempSize;
                }
            }
            leftColumnWidth += percentWidth + 3;
        }
        labelColumnWidth = leftColumnWidth;

        int extraWidth = 0;
        if (showExtra) {
            for (int i = 0; i < count; i++) {
                int tempSize = plainMetrics.stringWidth(extraTexts[i]);
                extraX[i] = tempSize;
                if (tempSize > extraWidth) {
                    extraWidth = tempSize;
                }
            }
            labelColumnWidth = labelColumnWidth + extraWidth + plainMetrics.stringWidth(decode("")) + 3;
        }
        int labelWidth = 0;
        for (int i = 0; i < count; i++) {
            // Width arrays become x positions here. Size and percentage texts are right-aligned:
            // with widestSize 44 and a text 30 wide, the size starts at 22, and every size text
            // ends at 52.
            sizeX[i] = widestSize + 8 - sizeX[i];
            if (showPercent) {
                percentX[i] = leftColumnWidth + 8 - percentX[i];
            }
            if (showExtra) {
                extraX[i] = leftColumnWidth + 3 + 8;
            }
            int tempSize = plainMetrics.stringWidth(prefixes[i]);
            // Each name starts after its plain-font prefix; labelWidth keeps the widest prefix
            // plus bold name.
            nameX[i] = labelColumnWidth + 3 + 8 + tempSize;
            tempSize += boldMetrics.stringWidth(names[i]);
            if (tempSize > labelWidth) {
                labelWidth = tempSize;
            }
        }
        // Rows are 16 pixels apart below a 3-pixel margin, which matches the row arithmetic in
        // paint; rangeStart becomes the right edge of the widest label.
        rangeEnd = 3 + (16 * count);

        rangeStart = 3 + 8 + labelColumnWidth + labelWidth;

        canvas.updateSize();
    }

    /**
     * Draws in two passes, bars and highlights first and then all text in black, so no bar covers
     * any text.
     */
    protected void paint(Graphics g) {
        if (sizes == null || count == 0) {
            return;
        }

        Rectangle r = g.getClipBounds();
        int y = 3;
        // Only rows that cross the clip are drawn: clip y 35 and height 40 give rows 2 up to, but
        // not including, row 5.
        int start = (r.y - y) / 16;
        int end = (r.y + r.height - y) / 16 + 1;
        if (end > count) {
            end = count;
        }

        // scaling factor for the difference between start and end
        long diff = endValue - startValue;
        // Keeps the divisor positive when the whole range is empty, for example when every value
        // is zero and both ends are 0.
        if (diff < 1) {
            diff = 1;
        }

        // invert the start value so it's easy to subtract later
        int barSpan = leftInset - 8 - 8;
        if (barSpan < 0) {
            barSpan = 0;
        }
        // startX is the pixel of value zero: with a range of -3 to 12 and a barSpan of 150 it is
        // 30.
        int startX = -(int) ((startValue * barSpan) / diff);

        // obtain the colors used in each bar
        Color barFill = ColorCache.getColor(BaseView.grayColor);
        Color selectFill = ColorCache.getColor(BaseView.lightYellowColor);
        Color cursorFill = ColorCache.getColor(BaseView.lightCyanColor);

        // row under the cursor, or -1 when the cursor is outside the selections
        g.setColor(barFill);
        int nextSelect = 1 > cursor ? -1 : (cursor <= selectedCount ? findSelectedPosition(cursor) : -1);
        for (int i = start; i < end; i++) {
            y = 3 + (i * 16);

            // if there is an item under the cursor, give it a background of the cursor color
            if (i == nextSelect) {
                g.setColor(cursorFill);
                g.fillRect(1, y - 1, leftInset - 2, 15);
                // Restoring barFill keeps the bar that follows in the bar color.
                g.setColor(barFill);
            } else if (selected[i]) {
                g.setColor(selectFill);
                g.fillRect(1, y - 1, leftInset - 2, 15);
                g.setColor(barFill);
            }

            // one pixel takes up "span / barSpan" parts of the value range
            int x;
            // Positive values extend right from the zero pixel and the others extend left. In the
            // example above, 12 maps to 150, giving a bar 120 wide starting at 38, and -3 maps to
            // 0, giving a bar 30 wide starting at 8. A zero value lands on startX and draws
            // nothing.
            if (sizes[i] > 0) {
                x = (int) (((sizes[i] - startValue) * barSpan) / diff);
                if (x > startX) {
                    g.fillRect(8 + startX, y, x - startX, 13);
                }
            } else {
                x = (int) (((sizes[i] - startValue) * barSpan) / diff);
                if (x < startX) {
                    g.fillRect(8 + x, y, startX - x, 13);
                }
            }
        }


        g.setColor(ColorCache.getColor(BaseView.blackColor));
        g.setFont(BaseView.plainFont);

        for (int i = start; i < end; i++) {
            y = 3 + (i * 16);
            // The baseline sits 11 pixels below the row top.
            g.drawString(formattedSizes[i], sizeX[i], y + 12 - 2 + 1);
            if (showPercent) {
                g.drawString(percentTexts[i], percentX[i], y + 12 - 2 + 1);
            }
            if (showExtra) {
                g.drawString(decode("") + extraTexts[i], extraX[i], y + 12 - 2 + 1);
            }
            g.drawString(prefixes[i], 8 + labelColumnWidth + 3, y + 12 - 2 + 1);
            // Only names are bold; the font is reset so the next row's plain texts are not drawn
            // bold.
            g.setFont(BaseView.boldFont);
            g.drawString(names[i], nameX[i], y + 12 - 2 + 1);
            g.setFont(BaseView.plainFont);
        }
    }


    /**
     * Without a header there is no contentPanel, which onAttach, onDetach and getFlags check
     * before they use it.
     */
    private void buildBanner() {
        if (!model.hasHeader()) {
            return;
        }

        JPanel header = new JPanel();
        JLabel prefix = new JLabel(new StringBuffer().append(decode("")).append(model.getTitle()).toString());
        header.add(prefix);
        contentPanel = header;
    }

    /**
     * Each character is changed independently, so the length is kept and calling this twice on a
     * string returns the original.
     */
    private static String decode(String str) {
        // XOR each character with a repeating five-character key
        char[] val = str.toCharArray();
        for (int i = 0, n = val.length; i < n; i++) {
            // The key position cycles with the index, so index 7 uses the third key character.
            switch (i % 5) {
                case 0:
                    val[i] ^= 'k';
                    break;
                case 1:
                    val[i] ^= '!';
                    break;
                case 2:
                    val[i] ^= '7';
                    break;
                case 3:
                    val[i] ^= 'l';
                    break;
                default:
                    val[i] ^= ':';
                    break;
            }
        }
        return new String(val);
    }

}
