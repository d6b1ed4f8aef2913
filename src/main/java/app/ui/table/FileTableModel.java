/*
 * Read-only three-column table model over the FileEntry array held by a FileListPanel. The array
 * is fetched again on every call, so the table always follows its current contents. Each row shows
 * the node owner's full name, the node's depth and the grouped length.
 */
package app.ui.table;

import javax.swing.table.AbstractTableModel;

import app.filter.FileEntry;
import app.parse.Element;

final class FileTableModel extends AbstractTableModel {

	private final FileListPanel controller;

	public FileTableModel(FileListPanel controller) {
		super();
		this.controller = controller;
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return FileListPanel.getFiles(controller).length;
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
		if ((row < 0) || (row >= FileListPanel.getFiles(controller).length)) {
			return "";
		}

		FileEntry file = FileListPanel.getFiles(controller)[row];
		switch (col) {
			case NAME_INDEX:
				Element element = file.node.getOwner();
				// When the node has no owner, the name cell is empty.
				return element == null ? "" : element.getFullName(true);

			case POSITION_INDEX:
				return Integer.toString(file.node.getDepth());

			case COUNT_INDEX:
				// The length is turned into decimal text before FileListPanel.groupedDigits groups
				// it.
				return FileListPanel.groupedDigits(Long.toString(file.length));

			default:
				return "";
		}
	}

	private static final int NAME_INDEX = 0;

	/**
	 * Column 1 holds the depth and column 2 the length.
	 */
	private static final int POSITION_INDEX = 1;

	private static final int COUNT_INDEX = 2;
}
