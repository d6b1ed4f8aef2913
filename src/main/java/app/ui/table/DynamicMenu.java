package app.ui.table;

import javax.swing.JMenu;

import app.core.Diagnostics;

/**
 * This class implements a menu from within the menu bar that builds
 * its menu items dynamically, on an as-needed basis.
 */
final class DynamicMenu extends JMenu
	{
	// PRIVATE VARIABLES

	private final ActionQueue owner;
	private String title;

	// CONSTRUCTORS

	/**
	 * Construct a new menu item from its components.
	 *
	 * @param	owner			The menu controller, which fills
	 *							the menu when it is opened.
	 * @param	title			The menu item title.
	 */
	public DynamicMenu(ActionQueue owner, String title)
		{
		super(title);

		// Save our attributes.
		this.owner = owner;
		this.title = title;
		}

	// UI PROCESSING

	public void setPopupMenuVisible(boolean visible)
		{
		// Empty the menu when it closes, and have the controller fill
		// it according to its title when it opens.
		if (BaseView.mode == 0)
			{
			if (!visible)
				{
				removeAll();
				super.setPopupMenuVisible(visible);
				return;
				}
			if (title.equals(decode("")))
				{
				ActionQueue.fillWindowMenu(owner);
				super.setPopupMenuVisible(visible);
				return;
				}
			if (title.equals(decode("")))
				{
				ActionQueue.fillCompareMenu(owner);
				super.setPopupMenuVisible(visible);
				return;
				}

			// Unknown menu titles are reported.
			Diagnostics.reportFailure(false, decode(""));
			}
		else
			{
			Diagnostics.reportFailure(visible, decode(""));
			removeAll();
			}
		super.setPopupMenuVisible(visible);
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
					key = 72;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 93;
					break;
				}
			chars[i] ^= key;
			}
		return new String(chars);
		}
	}
