/*
 * Read-only three-column table model over the ItemDetails array held by an EntryListPanel. The
 * array is fetched again on every call, so the table always follows its current contents. Each row
 * shows the source's name, the rounded share and the grouped length.
 */
package app.ui.table;

import javax.swing.table.AbstractTableModel;

import app.filter.ItemDetails;

final class EntryTableModel extends AbstractTableModel {

	private final EntryListPanel controller;

	public EntryTableModel(EntryListPanel controller) {
		super();
		this.controller = controller;
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return EntryListPanel.getEntries(controller).length;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public String getColumnName(int col) {
		return "";
	}

	public Class getColumnClass(int col) {
		if (col == NAME_INDEX) {
			return ConfirmDialog.dialogClass;
		}

		return ConfirmDialog.frameClass;
	}

	public Object getValueAt(int row, int col) {
		// A row outside the current array gives an empty cell instead of failing.
		if ((row < 0) || (row >= EntryListPanel.getEntries(controller).length)) {
			return "";
		}

		ItemDetails entry = EntryListPanel.getEntries(controller)[row];
		switch (col) {
			case NAME_INDEX:
				return entry.source.getName();

			case COUNT_INDEX:
				// The count column shows the grouped length only for marked entries and is blank
				// otherwise.
				return entry.marked ? EntryListPanel.groupedDigits(Long.toString(entry.length)) : "";

			case SHARE_INDEX:
				// The share is rounded to a whole number before grouping, so 12.6 becomes 13.
				return EntryListPanel.groupedDigits(Long.toString(Math.round(entry.percent)));

			default:
				return "";
		}
	}

	private static final int NAME_INDEX = 0;

	/**
	 * Column 1 holds the share and column 2 the count, whatever order the switch lists them in.
	 */
	private static final int SHARE_INDEX = 1;

	private static final int COUNT_INDEX = 2;
}
