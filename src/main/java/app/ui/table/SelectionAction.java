package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.parse.Element;

/**
 * This class represents a menu action that asks for a new name for the
 * entry at the current selection and hands the answer to the owner's view.
 */
final class SelectionAction extends AbstractAction
	{
	// PRIVATE VARIABLES

	private final ItemListPanel owner;
	private boolean forward;

	// CONSTRUCTORS

	/**
	 * Construct a new menu action.
	 *
	 * @param	owner			The owner list panel.
	 * @param	forward			A flag kept with the action.
	 */
	public SelectionAction(ItemListPanel owner, boolean forward)
		{
		super(decode(""));

		// Save our attributes
		this.owner = owner;
		this.forward = forward;
		}

	// EVENT PROCESSING

	public void actionPerformed(ActionEvent e)
		{
		String text;
		String fullName;
		Element element;

		Diagnostics.reportFailure(owner.host.hasFlag(AccessFlags.FLAG_16384), decode(""));

		// Get the entry at the selected position.
		Diagnostics.reportFailure(ItemListPanel.selectedIndexOf(owner) >= 0
			&& ItemListPanel.selectedIndexOf(owner) < ItemListPanel.sourceOf(owner).size(),
			decode(""));
		element = ItemListPanel.sourceOf(owner).getEntryKey(ItemListPanel.selectedIndexOf(owner));

		// Remember the entry's values as the defaults.
		text = element.getPackageName();
		fullName = element.getFullName(false);
		CredentialsDialog.setLastValues(text, fullName);

		// Ask for the new name.
		text = CredentialsDialog.readSimple(owner.host);

		// Pass the answer on to the view.
		owner.host.setStatus(text);
		}

	// Reverse the character masking applied to stored text.
	private static String decode(String txt)
		{
		char[] chars = txt.toCharArray();
		for (int i = 0, length = chars.length; i < length; ++i)
			{
			int key;
			switch (i % 5)
				{
				case 0:
					key = 79;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 67;
					break;
				}
			chars[i] ^= key;
			}
		return new String(chars);
		}
	}
