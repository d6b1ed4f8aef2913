package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Select an item in the list by index
 */
final class SelectIndexAction extends AbstractAction {

	/**
	 * @param trackPanel Track panel object
	 * @param mode the mode to select
	 */
	SelectIndexAction(TrackPanel trackPanel,int mode) {
		super(decodeString(""));
		this.owner = trackPanel;
		this.mode = mode;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// Deselect all tracks
		for (int i = 0; i < owner.count; i++) {
			owner.selected[i] = false;
		}

		// Reset the selection range
		owner.selectedCount = 0;
		owner.cursor = 1;

		// Select the row in the table
		TrackPanel.getModelOf(owner).sortByKind(mode);

		// Initialize paint options for entire notes track
		TrackPanel.loadRowsOf(owner);

		// Tell the notes panel the row number for the selected note
		TrackPanel.selectModeOf(owner, mode);

		// Mark the whole object as dirty
		owner.canvas.repaint();

		// Remember the selected index
		owner.listener.getContext().trackMode = mode;
	}
	private int mode;
	private final TrackPanel owner;

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 79; break;
			case 1: key = 3; break;
			case 2: key = 124; break;
			case 3: key = 60; break;
			default: key = 65; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}
}
