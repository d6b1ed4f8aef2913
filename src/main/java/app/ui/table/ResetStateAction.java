package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Reset page and cluster states
 */
final class ResetStateAction extends AbstractAction {
	private final TreeView owner;

	/**
	 * Super with description
	 */
	ResetStateAction(TreeView view) {
		super(decodeString(""));
		this.owner = view;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

			// Restore the initial cluster set
		TreeView.setFilteredClusters(owner, TreeView.getInitialClusters(owner));

			// Clear the marks and rebuild the tree
		TreeView.clearSelection(owner);
		TreeView.rebuildTree(owner);

			// Make this menu item inactive
		TreeView.getResetItem(owner).setEnabled(false);

			// Update the view
		TreeView.getController(owner).bind(owner);

	}

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 107; break;
			case 1: key = 127; break;
			case 2: key = 102; break;
			case 3: key = 10; break;
			default: key = 15; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}

}
