package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.parse.Element;

/**
 * This class represents a menu action that lets the owner list panel
 * act on the entry at the current selection.
 */
final class NavigateAction extends AbstractAction
	{
	// PRIVATE VARIABLES

	private final ItemListPanel owner;

	// CONSTRUCTORS

	/**
	 * Construct a new menu action.
	 *
	 * @param	owner			The owner list panel.
	 */
	public NavigateAction(ItemListPanel owner)
		{
		super(decode(""));

		// Save our attributes.
		this.owner = owner;
		}

	// EVENT PROCESSING

	public void actionPerformed(ActionEvent e)
		{
		String packageName;
		String fullName;
		Element element;

		// Get the entry at the selected position.
		Diagnostics.reportFailure(ItemListPanel.selectedIndexOf(owner) >= 0
			&& ItemListPanel.selectedIndexOf(owner) < ItemListPanel.sourceOf(owner).size(),
			decode(""));
		element = ItemListPanel.sourceOf(owner).getEntryKey(ItemListPanel.selectedIndexOf(owner));

		// Remember the entry's values as the defaults.
		packageName = element.getPackageName();
		fullName = element.getFullName(false);
		CredentialsDialog.setLastValues(packageName, fullName);

		// Let the owner act on the selection if it has a view.
		if (owner.host != null)
			owner.promptFindInHost();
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
					key = 125;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 108;
					break;
				}
			chars[i] ^= key;
			}
		return new String(chars);
		}
	}
