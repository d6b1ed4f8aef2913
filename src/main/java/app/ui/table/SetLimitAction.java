package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.format.FormatOptions;

/**
 * Set a limit on the number of rows
 */
final class SetLimitAction extends AbstractAction {
	/**
	 * Call base class with an appropriate description
	 */
	SetLimitAction(ActionQueue owner) {
		super(decodeString(""));
		this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

			// Clear the status line
		owner.clearStatus();

			// Set number of rows
		owner.settings.limit = ActionQueue.getLimitItem(owner).getState() ? FormatOptions.defaultLimit : Integer.MAX_VALUE;

			// Apply the options
		ActionQueue.getPanel(owner).refresh();

	}
	private final ActionQueue owner;

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 9; break;
			case 1: key = 116; break;
			case 2: key = 46; break;
			case 3: key = 77; break;
			default: key = 85; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}
}
