package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards events to the menu controller together with the wrapped action.
 */
final class ForwardEventAction extends AbstractAction {
	/**
	 * @param owner window controller
	 * @param actionListener Action to forward
	 */
	ForwardEventAction(ActionQueue owner, AbstractAction actionListener) {
		super(decodeString(""));
		this.owner = owner;
		this.action = actionListener;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// Pass the action and the event to the controller
		ActionQueue.forwardEvent(owner, action, actionEvent);
	}
	private AbstractAction action;
	private final ActionQueue owner;

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 91; break;
			case 1: key = 82; break;
			case 2: key = 23; break;
			case 3: key = 11; break;
			default: key = 59; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}
}
