/*
 * Read-only three-column table model over a TrackListPanel's registry. Each row shows the owning
 * element's full name, the source's depth and the registry's label for that row. The row count and
 * every cell are read from the registry on each call, so the table follows the registry without a
 * copy of its own.
 */
package app.ui.table;

import javax.swing.table.AbstractTableModel;

import app.parse.Element;
import app.parse.TreeElement;

final class TrackTableModel extends AbstractTableModel {

	private final TrackListPanel controller;

	public TrackTableModel(TrackListPanel controller) {
		super();
		this.controller = controller;
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return TrackListPanel.registryOf(controller).getEntryCount();
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public String getColumnName(int col) {
		return "";
	}

	public Class getColumnClass(int col) {
		if (col == POSITION_INDEX) {
			return ConfirmDialog.frameClass;
		}

		return ConfirmDialog.dialogClass;
	}

	public Object getValueAt(int row, int col) {
		// A row outside the registry's range gives an empty string, and so does a source with no
		// owner in the name column.
		if ((row < 0) || (row >= TrackListPanel.registryOf(controller).getEntryCount())) {
			return "";
		}

		TreeElement source = TrackListPanel.registryOf(controller).getSourceAt(row);
		switch (col) {
			case NAME_INDEX:
				Element element = source.getOwner();
				return element == null ? "" : element.getFullName(true);

			case POSITION_INDEX:
				return Integer.toString(source.getDepth());

			case LABEL_INDEX:
				return TrackListPanel.registryOf(controller).getLabelAt(row);

			default:
				return "";
		}
	}

	private static final int NAME_INDEX = 0;

	private static final int POSITION_INDEX = 1;

	private static final int LABEL_INDEX = 2;
}
