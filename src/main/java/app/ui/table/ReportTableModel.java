/*
 * Read-only table model over the MergeableGraph held by a ReportPanel, with one row per graph
 * entry. It has two to four columns, depending on whether the graph is directed and weighted.
 * getValueAt shifts the visible column index onto the fixed owner, name, signature, value layout,
 * so the last visible column is always the value.
 */
package app.ui.table;

import javax.swing.table.AbstractTableModel;

import app.graph.MergeableGraph;
import app.parse.ClassRef;

final class ReportTableModel extends AbstractTableModel {

	private final ReportPanel controller;

	public ReportTableModel(ReportPanel controller) {
		super();
		this.controller = controller;
	}

	// A directed graph has no owner column, an unweighted one no signature column.
	public int getColumnCount() {
		MergeableGraph data = ReportPanel.getData(controller);
		return 2 + (data.isDirected() ? 0 : 1) + (data.isWeighted() ? 1 : 0);
	}

	public int getRowCount() {
		return ReportPanel.getData(controller).size();
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public String getColumnName(int col) {
		return "";
	}

	public Class getColumnClass(int col) {
		// The last column always maps to the value case, so it alone gets frameClass.
		if (col == getColumnCount() - 1) {
			return ConfirmDialog.frameClass;
		}

		return ConfirmDialog.dialogClass;
	}

	public Object getValueAt(int row, int col) {
		MergeableGraph data = ReportPanel.getData(controller);
		if ((row < 0) || (row >= data.size())) {
			return "";
		}

		// Worked cases: for a directed unweighted graph, column 0 becomes name and column 1
		// becomes 2, then 3, the value. For an undirected unweighted graph, column 2 becomes the
		// value and owner stays at 0.
		if (data.isDirected()) {
			col++;
		}
		if (!data.isWeighted() && col >= SIGNATURE_INDEX) {
			col++;
		}

		ClassRef ref = data.getClassRef(row);
		switch (col) {
			case OWNER_INDEX:
				return ref.getOwnerName(true);

			case NAME_INDEX:
				return ref.getName();

			case SIGNATURE_INDEX:
				return ref.getSignature(false);

			case VALUE_INDEX:
				return data.groupDigits(data.formatCell(row), controller.options.limit);

			default:
				return "";
		}
	}

	private static final int OWNER_INDEX = 0;

	private static final int NAME_INDEX = 1;

	private static final int SIGNATURE_INDEX = 2;

	private static final int VALUE_INDEX = 3;
}
