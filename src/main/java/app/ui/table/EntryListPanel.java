/*
 * Shows a set of ItemDetails entries in a single-selection table inside a ConfirmDialog, with two
 * buttons whose enabled state follows the selection. The constructor copies the given items into
 * the entries array, builds the table and registers the panel as its selection listener.
 * valueChanged keeps selectedIndex in step with the table, and the static accessors let other
 * classes in the package read that index, the entries and the format. exportTo writes the same
 * entries out as text lines.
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
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.filter.ItemDetails;
import app.filter.ItemEntry;
import app.format.FormatUtil;

/** Dialog that lists ItemDetails entries in a table. */
final class EntryListPanel extends ConfirmDialog implements ListSelectionListener, AccessFlags {
	/**
	 * Supplies the dialog title and the kind written in the export header; it is set once in the
	 * constructor.
	 */
	private final EntryListFormat format;
	private JButton primaryButton;
	private JButton secondaryButton;
	/**
	 * Row of the single selected entry, or -1 when no row is selected; the constructor sets it to
	 * -1 as its last step.
	 */
	private int selectedIndex;
	private ItemDetails[] entries;

	public EntryListPanel(EntryListFormat source, ItemEntry[] items) {
		super(source.getTitle(), 2);

		this.format = source;
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// A null items array gives an empty entries array and a centred label instead of a table,
		// so the loop in exportTo then runs zero times.
		if (items != null) {
			this.entries = new ItemDetails[items.length];

			for (int k = 0; k < items.length; ++k) {
				// Each item must really be an ItemDetails; any other ItemEntry type throws
				// ClassCastException here.
				this.entries[k] = (ItemDetails) items[k];
			}

			JTable table = new JTable(new EntryTableModel(this));
			JScrollPane scroll = new JScrollPane(table);
			table.getColumnModel().getColumn(0).setPreferredWidth(200);
			table.getColumnModel().getColumn(2).setPreferredWidth(60);

			int viewportWidth = 500;
			int viewportHeight = table.getPreferredSize().height;
			int count = this.entries.length;

			// show at most six rows without scrolling
			if (count > 6) {
				// Integer division estimates one row's height from the whole table: 10 rows with a
				// preferred height of 200 give 20 per row, so the viewport becomes 120, six rows
				// tall.
				viewportHeight = (viewportHeight / count) * (6);
			}

			table.setPreferredScrollableViewportSize(new Dimension(viewportWidth,
				viewportHeight));

			// With single selection, getMinSelectionIndex in valueChanged is the one selected row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(this);

			panel.add(scroll, unmaskString(""));
		} else {
			this.entries = new ItemDetails[0];
			panel.add(new JLabel(unmaskString(""),
					SwingConstants.CENTER),
				unmaskString(""));
		}

		this.setExtraPanel(panel);
		this.primaryButton = new JButton(unmaskString(""));
		this.primaryButton.addActionListener(new RemovePageAction(this));
		// Both buttons start disabled because no row is selected yet; only valueChanged turns them
		// on.
		this.primaryButton.setEnabled(false);
		this.primaryButton.setToolTipText(unmaskString(""));
		this.addButton(this.primaryButton);

		this.secondaryButton = new JButton(unmaskString(""));
		this.secondaryButton.addActionListener(new NavigatePageAction(this));
		this.secondaryButton.setEnabled(false);
		this.secondaryButton.setToolTipText(unmaskString(""));
		this.addButton(this.secondaryButton);
		this.selectedIndex = -1;
	}

	public void valueChanged(ListSelectionEvent evt) {
		ListSelectionModel model = (ListSelectionModel) evt.getSource();

		if (model.isSelectionEmpty()) {
			this.selectedIndex = -1;
			this.primaryButton.setEnabled(false);
			this.secondaryButton.setEnabled(false);

			return;
		} else {
			// Enabling the first button needs only a selected row.
			this.selectedIndex = model.getMinSelectionIndex();
			this.primaryButton.setEnabled(true);
		}

		// The second button also needs a host with FLAG_4096 set; a null host keeps it disabled
		// even when a row is selected.
		this.secondaryButton.setEnabled((((this.host == null) ? false
														: this.host.hasFlag(
						FLAG_4096)) ? true : false));
	}

	/**
	 * Turns off only the flag-dependent second button; the first keeps whatever state the
	 * selection gave it.
	 */
	protected void onDetached() {
		this.secondaryButton.setEnabled(false);
	}

	/**
	 * Writes a header of prepend, a fixed label and the format's kind, then one line per entry:
	 * the value padded by FormatUtil.padLeft, a space, and the source name. A marked entry shows
	 * its length, and an unmarked one shows a fixed text instead.
	 */
	protected void exportTo(PrintWriter dest, String prepend) {
		dest.println(prepend + unmaskString("") + this.format.getKind());

		for (int k = 0; k < this.entries.length; ++k) {
			String name = this.entries[k].source.getName();
			String value = (this.entries[k].marked) ? (Long.toString(
						this.entries[k].length))
				: (unmaskString(""));
			value = FormatUtil.padLeft(value);
			dest.println(value + ' ' + name);
		}
	}

	/**
	 * XORs each character with one of five constants picked by its index mod 5, so the key
	 * sequence repeats every five characters.
	 */
	private static String unmaskString(String str) {
		char[] chars = str.toCharArray();
		int len = chars.length;

		for (int i = 0; i < len; ++i) {
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 0x58
				: (i % 5 == 1) ? 0x3e
				: (i % 5 == 2) ? 0x6b
					: (i % 5 == 3) ? 0x41 : 0x67));
		}

		return new String(chars);
	}

	static String groupedDigits(String s) {
		return FormatUtil.groupDigits(s);
	}

	/**
	 * These accessors expose the panel's state to the package; getEntries returns the panel's own
	 * array, not a copy.
	 */
	static int getSelectedIndex(EntryListPanel panel) {
		return panel.selectedIndex;
	}

	static ItemDetails[] getEntries(EntryListPanel panel) {
		return panel.entries;
	}

	static EntryListFormat getOwner(EntryListPanel panel) {
		return panel.format;
	}
}
