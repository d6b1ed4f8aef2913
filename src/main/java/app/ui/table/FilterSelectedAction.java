package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.graph.ClusterNode;

/**
 * Action to show only the selected clusters and set up the pages for them
 */
final class FilterSelectedAction extends AbstractAction {

	/**
	 * @param view tree view whose clusters are filtered
	 */
	FilterSelectedAction(TreeView view) {
		super(decodeString(""));
		this.owner = view;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// Count how many clusters are selected
		int selected = 0;
		for (int i = 0; i < TreeView.getClusters(owner).length; i++) {
			if (TreeView.getClusters(owner)[i].matched) {
				selected++;
			}
		}

		// Add a diagnostic
		Diagnostics.reportFailure(selected > 0, decodeString(""));

		// Copy selected clusters to their own array
		TreeView.setFilteredClusters(owner, new ClusterNode[selected]);
		int pointer = 0;
		for (int i = 0; i < TreeView.getClusters(owner).length; i++) {

			// If selected - copy into filter array
			if (TreeView.getClusters(owner)[i].matched) {
				TreeView.getFilteredClusters(owner)[pointer++] = TreeView.getClusters(owner)[i];
			}
		}

		// Make a new lookup table for the filter
		TreeView.clearSelection(owner);

		// Rebuild the tree from the filter
		TreeView.rebuildTree(owner);

		// Make the reset state menu-item active
		TreeView.getResetItem(owner).setEnabled(true);

		// Force an update to the display
		TreeView.getController(owner).bind(owner);

	}
	private final TreeView owner;

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 31; break;
			case 1: key = 127; break;
			case 2: key = 78; break;
			case 3: key = 98; break;
			default: key = 115; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}
}
