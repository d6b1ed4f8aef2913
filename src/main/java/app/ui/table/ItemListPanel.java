/*
 * Shows a PairWeightTable as a dialog: a single-selection JTable over a ResultTableModel, or a
 * centered label when the table has no entries, plus two buttons that start disabled. Selecting a
 * row stores its index in selectedIndex and enables the buttons, whose actions are built with this
 * panel. The package-level sourceOf and selectedIndexOf expose the table and the chosen row to the
 * rest of the package. exportTo writes the same entries as plain text, one line each.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.format.FormatUtil;
import app.graph.PairWeightTable;

public final class ItemListPanel extends ConfirmDialog
    implements ListSelectionListener, AccessFlags {
    private PairWeightTable table;
    private JButton primaryButton;
    private JButton secondaryButton;
    /**
     * Row index of the current selection, or -1 when no row is selected. It is set to -1 at the
     * end of the constructor and again whenever the selection becomes empty.
     */
    private int selectedIndex;

    public ItemListPanel(PairWeightTable table) {
        super(table.getSourceName(), 2);
        JPanel panel = new JPanel();
        this.table = table;
        panel.setLayout(new BorderLayout());
        if (this.table.size() > 0) {
            JTable jtable = new JTable(new ResultTableModel(this));
            JScrollPane scrollPane = new JScrollPane(jtable);
            jtable.getColumnModel().getColumn(0).setPreferredWidth(120);
            jtable.getColumnModel().getColumn(1).setPreferredWidth(100);
            jtable.getColumnModel().getColumn(2).setPreferredWidth(100);
            int viewportWidth = 320;
            Dimension preferredSize = jtable.getPreferredSize();
            int rowCount = this.table.size();
            int viewportHeight;
            // show at most six rows before scrolling
            if (rowCount > 6) {
                // Integer division gives a per-row height first, which is then multiplied by six
                // rows; e.g. a preferred height of 160 over 10 rows gives 16 * 6 = 96 pixels.
                viewportHeight = preferredSize.height / rowCount * 6;
            } else {
                viewportHeight = preferredSize.height;
            }
            jtable.setPreferredScrollableViewportSize(new Dimension(viewportWidth, viewportHeight));
            // With single selection, the minimum selection index read in valueChanged is the one
            // chosen row.
            jtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jtable.getSelectionModel().addListSelectionListener(this);
            panel.add(scrollPane, decodeString(""));
        } else
            panel.add(new JLabel(decodeString(""), JLabel.CENTER), decodeString(""));
        setExtraPanel(panel);
        primaryButton = new JButton(decodeString(""));
        primaryButton.addActionListener(new NavigateAction(this));
        primaryButton.setEnabled(false);
        primaryButton.setToolTipText(decodeString(""));
        addButton(primaryButton);
        secondaryButton = new JButton(decodeString(""));
        secondaryButton.addActionListener(new SelectionAction(this, true));
        secondaryButton.setEnabled(false);
        secondaryButton.setToolTipText(decodeString(""));
        addButton(secondaryButton);
        selectedIndex = -1;
    }

    /**
     * Keeps selectedIndex and both buttons in step with the selection model. An empty selection
     * resets the index to -1 and disables both buttons. Otherwise the primary button is enabled,
     * and the secondary only when host is non-null and reports FLAG_16384.
     */
    public void valueChanged(ListSelectionEvent event) {
        ListSelectionModel source = (ListSelectionModel)event.getSource();
        if (source.isSelectionEmpty()) {
            selectedIndex = -1;
            primaryButton.setEnabled(false);
            secondaryButton.setEnabled(false);
            return;
        }
        selectedIndex = source.getMinSelectionIndex();
        primaryButton.setEnabled(true);
        secondaryButton.setEnabled(host == null ? false : host.hasFlag(FLAG_16384));
    }

    protected void onDetached() {
        // The secondary button depends on host, so it is disabled here; the primary button and
        // selectedIndex are left unchanged.
        secondaryButton.setEnabled(false);
    }

    /**
     * Writes the title line, then one line per entry in table order: the padded formatted cell, a
     * space, and the full name of the entry key.
     */
    protected void exportTo(PrintWriter writer, String title) {
        writer.println(new StringBuffer().append(title).append(decodeString("")).toString());
        for (int index = 0; index < table.size(); ++index) {
            String text = table.getEntryKey(index).getFullName(true);
            String line = new StringBuffer().append(FormatUtil.padLeft(table.formatCell(index))).append(' ').append(text).toString();
            writer.println(line);
        }
    }

    /**
     * XORs each character with a key that repeats every five positions, picked by index % 5, and
     * returns a new string of the same length; e.g. position 7 uses the key for 7 % 5 = 2.
     */
    private static String decodeString(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
            chars[index] = (char)(chars[index] ^ switch (index % 5) {
                case 0 -> 27;
                case 1 -> 93;
                case 2 -> 34;
                case 3 -> 36;
                default -> 41;
            });
        return new String(chars);
    }

    /**
     * Package-level access to the private table.
     */
    static PairWeightTable sourceOf(ItemListPanel panel) {
        return panel.table;
    }

    static int selectedIndexOf(ItemListPanel panel) {
        return panel.selectedIndex;
    }
}
