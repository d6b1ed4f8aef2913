package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/**
 * Immediately clear text on request
 */
final class ClearTextAction extends AbstractAction {
	/**
	 * @param textField text field to clear
	 */
	ClearTextAction(JTextField textField) {
		super(decodeString(""));
		this.textField = textField;
	}
	private JTextField textField;
	public void actionPerformed(ActionEvent e) {
		textField.setText(null);
	}

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 33; break;
			case 1: key = 109; break;
			case 2: key = 124; break;
			case 3: key = 127; break;
			default: key = 48; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}
}
