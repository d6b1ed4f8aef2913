package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu: reload the data
 */
final class ReloadAction extends AbstractAction {
	/**
	 * @param view the tree view
	 */
	ReloadAction(TreeView view) {
		super(decodeString(""));
		this.owner = view;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// Reset the expanded count of every cluster
		for (int i = 0; i < TreeView.getClusters(owner).length; i++) {
			TreeView.getClusters(owner)[i].expandedCount = 0;
		}

		// Reload the data set
		TreeView.getTreeModel(owner).reload();
		TreeView.getController(owner).bind(owner);

	}
	private final TreeView owner;

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 66; break;
			case 1: key = 23; break;
			case 2: key = 7; break;
			case 3: key = 86; break;
			default: key = 30; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}
}
