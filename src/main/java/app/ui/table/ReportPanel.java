/*
 * Lists the rows of a MergeableGraph in a single-selection table inside a ConfirmDialog, with two
 * buttons that follow the selection. Unlike a copied array, the graph is kept as given and read
 * row by row through size, getClassRef and formatCell. Whether the graph is directed and whether
 * it is weighted picks both the column widths and how exportTo names each row. valueChanged keeps
 * selectedIndex current, and the static accessors give other classes in the package the index and
 * the graph.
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

import app.graph.MergeableGraph;
import app.format.FormatUtil;

/** Dialog that lists the rows of a MergeableGraph in a table. */
public final class ReportPanel extends ConfirmDialog implements ListSelectionListener, AccessFlags {
	/**
	 * The graph behind both the table and the export; rows are addressed by index from 0 to size()
	 * - 1.
	 */
	private MergeableGraph data;
	private JButton primaryButton;
	private JButton secondaryButton;
	/**
	 * Selected row index, or -1 when no row is selected; the constructor sets it to -1 as its last
	 * step.
	 */
	private int selectedIndex;

	public ReportPanel(MergeableGraph data) {
		super(data.getGraphTitle(), 2);

		JPanel panel = new JPanel();
		this.data = data;
		panel.setLayout(new BorderLayout());

		// An empty graph gets a centred label instead of a table, and no selection listener is
		// added, so both buttons stay disabled.
		if (this.data.size() > 0) {
			JTable table = new JTable(new ReportTableModel(this));
			JScrollPane scroll = new JScrollPane(table);
			int viewportWidth;

			// The four branches cover each mix of directed and weighted: directed and weighted
			// sets three columns in a 440-wide viewport, directed alone two columns at 260,
			// weighted alone four columns at 640, and neither three columns at 460.
			if (this.data.isDirected()) {
				if (this.data.isWeighted()) {
					table.getColumnModel().getColumn(0).setPreferredWidth(WIDE_WIDTH);
					table.getColumnModel().getColumn(1).setPreferredWidth(EXTRA_WIDTH);
					table.getColumnModel().getColumn(2).setPreferredWidth(100);
					viewportWidth = 440;
				} else {
					table.getColumnModel().getColumn(0).setPreferredWidth(WIDE_WIDTH);
					table.getColumnModel().getColumn(1).setPreferredWidth(100);
					viewportWidth = 260;
				}
			} else if (this.data.isWeighted()) {
				table.getColumnModel().getColumn(0).setPreferredWidth(LARGE_WIDTH);
				table.getColumnModel().getColumn(1).setPreferredWidth(WIDE_WIDTH);
				table.getColumnModel().getColumn(2).setPreferredWidth(EXTRA_WIDTH);
				table.getColumnModel().getColumn(3).setPreferredWidth(100);
				viewportWidth = 640;
			} else {
				table.getColumnModel().getColumn(0).setPreferredWidth(LARGE_WIDTH);
				table.getColumnModel().getColumn(1).setPreferredWidth(WIDE_WIDTH);
				table.getColumnModel().getColumn(2).setPreferredWidth(100);
				viewportWidth = 460;
			}

			int viewportHeight = table.getPreferredSize().height;
			int count = this.data.size();

			// show at most six rows without scrolling
			if (count > 6) {
				// Height per row is taken by integer division and multiplied by six: 8 rows at 160
				// give 20 each and a 120-pixel viewport.
				viewportHeight = (viewportHeight / count) * (6);
			}

			table.setPreferredScrollableViewportSize(new Dimension(viewportWidth,
				viewportHeight));

			// Single selection lets valueChanged treat getMinSelectionIndex as the one chosen row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(this);

			panel.add(scroll, unmaskString(""));
		} else {
			panel.add(new JLabel(unmaskString(""),
					SwingConstants.CENTER),
				unmaskString(""));
		}

		this.setExtraPanel(panel);
		this.primaryButton = new JButton(unmaskString(""));
		this.primaryButton.addActionListener(new RemoveEntryAction(this));
		// Disabled until valueChanged sees a selected row.
		this.primaryButton.setEnabled(false);
		this.primaryButton.setToolTipText(unmaskString(""));
		this.addButton(this.primaryButton);

		this.secondaryButton = new JButton(unmaskString(""));
		this.secondaryButton.addActionListener(new NavigateEntryAction(this));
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
			this.selectedIndex = model.getMinSelectionIndex();
			this.primaryButton.setEnabled(true);
		}

		// The second button also needs a host that has FLAG_4096; with a null host it stays
		// disabled.
		this.secondaryButton.setEnabled((((this.host == null) ? false
														: this.host.hasFlag(
						FLAG_4096)) ? true : false));
	}

	/**
	 * Only the flag-dependent second button is turned off; the first keeps its selection-driven
	 * state.
	 */
	protected void onDetached() {
		this.secondaryButton.setEnabled(false);
	}

	/**
	 * Prints a header of prepend, a fixed label and the graph's group, then one line per row: the
	 * padded cell text, a space, and the row's name.
	 */
	protected void exportTo(PrintWriter dest, String prepend) {
		dest.println(prepend + unmaskString("") + this.data.getGroup());

		for (int k = 0; k < this.data.size(); ++k) {
			// Directed rows use the class reference's name and undirected rows its qualified name;
			// weighted rows also get the signature from getSignature(false) appended.
			String name = (this.data.isDirected() && this.data.isWeighted())
				? (this.data.getClassRef(k).getName() +
					this.data.getClassRef(k).getSignature(false))
				: (this.data.isDirected()) ? (this.data.getClassRef(k).getName())
				: ((this.data.isWeighted())
				? (this.data.getClassRef(k).getQualifiedName() +
					this.data.getClassRef(k).getSignature(false)) : (this.data.getClassRef(k).getQualifiedName()));
			// formatCell supplies the value text, which padLeft then aligns before the name.
			String value = this.data.formatCell(k);
			value = FormatUtil.padLeft(value);
			dest.println(value + ' ' + name);
		}
	}

	/**
	 * Each character is XORed with one of five constants selected by its index mod 5, repeating
	 * every five characters.
	 */
	private static String unmaskString(String str) {
		char[] chars = str.toCharArray();
		int len = chars.length;

		for (int i = 0; i < len; ++i) {
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 0x21
				: (i % 5 == 1) ? 0x57
				: (i % 5 == 2) ? 0x6c
					: (i % 5 == 3) ? 0x0b : 0x09));
		}

		return new String(chars);
	}

	/**
	 * Package accessors; getData returns the same graph object the panel reads from.
	 */
	static int getSelectedIndex(ReportPanel panel) {
		return panel.selectedIndex;
	}

	static MergeableGraph getData(ReportPanel panel) {
		return panel.data;
	}
}
