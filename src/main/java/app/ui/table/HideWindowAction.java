package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hide frame on close button
 */
final class HideWindowAction extends AbstractAction {
	/**
	 * @param owner window controller
	 */
	HideWindowAction(ActionQueue owner) {
		super(decodeString(""));
		this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// Close the panel
		ActionQueue.closePanel(owner);

		// Release the window
		ActionQueue.releaseWindow(owner);

		// Hide the frame
		owner.frame.setVisible(false);
	}
	private final ActionQueue owner;

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 117; break;
			case 1: key = 127; break;
			case 2: key = 57; break;
			case 3: key = 24; break;
			default: key = 127; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}
}
