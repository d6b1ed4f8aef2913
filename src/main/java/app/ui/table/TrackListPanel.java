/*
 * Shows a LabelRegistry as a dialog. It has an optional line with the given total, then either a
 * single-selection JTable over a TrackTableModel or, when the registry has no entries, a centered
 * label. Two buttons start disabled; selecting a row records its index and enables them, and their
 * actions are built with this panel. registryOf and selectedIndexOf give package code the registry
 * and that index. exportTo writes each entry as one text line.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.graph.LabelRegistry;
import app.parse.Element;

public final class TrackListPanel extends ConfirmDialog
    implements ListSelectionListener, AccessFlags {
    private LabelRegistry registry;
    /**
     * Shown in a label only when it is zero or more; a negative value leaves the label out.
     */
    private long total;
    private JButton primaryButton;
    private JButton secondaryButton;
    /**
     * Row index of the current selection, or -1 when nothing is selected.
     */
    private int selectedIndex;

    public TrackListPanel(LabelRegistry registry, long total) {
        super(registry.getName(), 2);
        JPanel panel = new JPanel();
        this.registry = registry;
        this.total = total;
        panel.setLayout(new BorderLayout());
        if (this.total >= 0) {
            JLabel label = new JLabel(new StringBuffer().append(decodeString("")).append(this.total).toString(), JLabel.CENTER);
            // An empty border of 12 pixels above and 8 on the other sides spaces the total away
            // from the table.
            label.setBorder(BorderFactory.createEmptyBorder(12, 8, 8, 8));
            panel.add(label, decodeString(""));
        }
        if (this.registry.getEntryCount() > 0) {
            JTable table = new JTable(new TrackTableModel(this));
            JScrollPane scrollPane = new JScrollPane(table);
            table.getColumnModel().getColumn(0).setPreferredWidth(LARGE_WIDTH);
            table.getColumnModel().getColumn(1).setPreferredWidth(NARROW_WIDTH);
            table.getColumnModel().getColumn(2).setPreferredWidth(100);
            int viewportWidth = 380;
            Dimension preferredSize = table.getPreferredSize();
            int rowCount = this.registry.getEntryCount();
            int viewportHeight;
            // show at most six rows before scrolling
            if (rowCount > 6) {
                // Per-row height times six rows; e.g. a preferred height of 120 over 8 rows gives
                // 15 * 6 = 90 pixels.
                viewportHeight = preferredSize.height / rowCount * 6;
            } else {
                viewportHeight = preferredSize.height;
            }
            table.setPreferredScrollableViewportSize(new Dimension(viewportWidth, viewportHeight));
            // Single selection makes the minimum selection index in valueChanged the one chosen
            // row.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(this);
            panel.add(scrollPane, decodeString(""));
        } else
            panel.add(new JLabel(decodeString(""), JLabel.CENTER), decodeString(""));
        setExtraPanel(panel);
        primaryButton = new JButton(decodeString(""));
        primaryButton.addActionListener(new TrackNavigateAction(this));
        primaryButton.setEnabled(false);
        primaryButton.setToolTipText(decodeString(""));
        addButton(primaryButton);
        secondaryButton = new JButton(decodeString(""));
        secondaryButton.addActionListener(new TrackSelectionAction(this, true));
        secondaryButton.setEnabled(false);
        secondaryButton.setToolTipText(decodeString(""));
        addButton(secondaryButton);
        selectedIndex = -1;
    }

    /**
     * Empty selection resets the index to -1 and disables both buttons. Otherwise the primary
     * button is enabled, and the secondary only when host is non-null and reports FLAG_32768.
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
        secondaryButton.setEnabled(host == null ? false : host.hasFlag(FLAG_32768));
    }

    protected void onDetached() {
        // The secondary button depends on host, so it is disabled here; the primary button and
        // selectedIndex stay as they are.
        secondaryButton.setEnabled(false);
    }

    protected void exportTo(PrintWriter writer, String title) {
        writer.println(new StringBuffer().append(title).append(':').toString());
        for (int index = 0; index < registry.getEntryCount(); ++index) {
            Element element = registry.getSourceAt(index).getOwner();
            String text = new StringBuffer().append(element == null ? decodeString("") : element.getFullName(true)).append('@').append(registry.getSourceAt(index).getDepth()).toString();
            String label = registry.getLabelAt(index);
            writer.println(new StringBuffer().append(text).append(' ').append(label).toString());
        }
    }

    /**
     * XORs each character with a key repeating every five positions, picked by index % 5, and
     * returns a new string of the same length.
     */
    private static String decodeString(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
            chars[index] = (char)(chars[index] ^ switch (index % 5) {
                case 0 -> 15;
                case 1 -> 66;
                case 2 -> 41;
                case 3 -> 49;
                default -> 25;
            });
        return new String(chars);
    }

    /**
     * Package-level access to the private registry.
     */
    static LabelRegistry registryOf(TrackListPanel panel) {
        return panel.registry;
    }

    static int selectedIndexOf(TrackListPanel panel) {
        return panel.selectedIndex;
    }
}
