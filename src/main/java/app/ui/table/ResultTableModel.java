/*
 * Shows the items of the controller's source as a read-only table with three columns: package
 * name, full name and a formatted value. All counts and cells are read from the source each time,
 * so the table follows the source's current contents.
 */
package app.ui.table;

import javax.swing.table.AbstractTableModel;

final class ResultTableModel extends AbstractTableModel {

	private final ItemListPanel controller;

	public ResultTableModel(ItemListPanel controller) {
		super();
		this.controller = controller;
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return ItemListPanel.sourceOf(controller).size();
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	private String columnLabel(int row) {
		// The source's cell text for the row, digit-grouped with the controller's options.limit.
		String label = ItemListPanel.sourceOf(controller).formatCell(row);
		return ItemListPanel.sourceOf(controller).groupDigits(label, controller.options.limit);
	}

	public String getColumnName(int col) {
		switch (col) {
			case COUNT_INDEX:
				return "";

			case ROW_INDEX:
				return "";

			case LABEL_INDEX:
				return "";

			default:
				return "";
		}
	}

	public Class getColumnClass(int col) {
		// Only the label column takes ConfirmDialog.frameClass; the other columns take
		// dialogClass.
		if (col == LABEL_INDEX) {
			return ConfirmDialog.frameClass;
		}

		return ConfirmDialog.dialogClass;
	}

	public Object getValueAt(int row, int col) {
		// A row outside the source's range gives an empty string and no exception.
		if ((row < 0) || (row >= ItemListPanel.sourceOf(controller).size())) {
			return "";
		}

		switch (col) {
			case ROW_INDEX:
				return ItemListPanel.sourceOf(controller).getEntryKey(row).getPackageName();

			case COUNT_INDEX:
				return ItemListPanel.sourceOf(controller).getEntryKey(row).getFullName(false);

			case LABEL_INDEX:
				return columnLabel(row);

			default:
				return "";
		}
	}

	private static final int ROW_INDEX = 0;

	private static final int COUNT_INDEX = 1;

	private static final int LABEL_INDEX = 2;
}
