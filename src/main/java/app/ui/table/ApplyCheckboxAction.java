package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Apply change in checkbox state
 */
final class ApplyCheckboxAction extends AbstractAction {
	/**
	 * Call base class with an appropriate description
	 */
	ApplyCheckboxAction(ActionQueue owner) {
		super(decodeString(""));
		this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

			// Clear the status line
		owner.clearStatus();

			// Set domains menu option
		owner.settings.useGrouping = ActionQueue.getDomainsItem(owner).getState();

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
			case 0: key = 117; break;
			case 1: key = 64; break;
			case 2: key = 84; break;
			case 3: key = 32; break;
			default: key = 95; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}
}
