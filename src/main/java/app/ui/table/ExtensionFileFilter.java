package app.ui.table;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class represents a simple file filter that accepts any folder,
 * any file whose extension is one of a fixed set, and files whose
 * names end with or equal a fixed text.
 */
public final class ExtensionFileFilter extends FileFilter
	{
	// I/O PROCESSING

	/**
	 * Determine whether the given file should be displayed by the calling
	 * <b>JFileChooser</b> object.  In all cases, folders will be accepted.
	 *
	 * @param	file			The file being considered for viewing in
	 *							the <b>JFileChooser</b> box.
	 *
	 * @return	<b>true</b> if the file is a folder or matches one of the
	 *			accepted extensions or names, or <b>false</b> if not
	 *			or if the file is null.
	 */
	public boolean accept(File file)
		{
		String fileName;
		String extension;

		// Accept all folders.
		if (file != null)
			{
			if (file.isDirectory())
				return true;

			// See if the file ends in one of the selected extensions.
			fileName = file.getName();
			extension = extensionOf(fileName);
			if (extension != null)
				{
				if (extension.equals(decode("")) ||
					extension.equals(decode("")) ||
					extension.equals(decode("")) ||
					extension.equals(decode("")) ||
					extension.equals(decode("")))
					{
					return true /*accepted*/;
					}
				}
			if (fileName.endsWith(decode("")))
				return true;
			if (fileName.equals(decode("")))
				return true;
			}

		// Anything else is rejected.
		return false;
		}

	/**
	 * Extract the extension from a file name.
	 *
	 * @param	fileName		The file name.
	 *
	 * @return	The extension, not including the period.  If there
	 *			is no extension in the file name, null is returned.
	 */
	private String extensionOf(String fileName)
		{
		int position;

		// Calculate the position of the period preceding the extension
		// within the file name, if it exists.
		position = fileName.lastIndexOf('.');

		// If there's no extension, return null.
		if (position <= 0 || position >= fileName.length() - 1)
			{
			return null;
			}
		return fileName.substring(position + 1);
		}

	// DESCRIPTION

	/**
	 * Return the description of this filter.
	 */
	public String getDescription()
		{
		return decode("");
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
					key = 12;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 123;
					break;
				}
			chars[i] ^= key;
			}
		return new String(chars);
		}
	}
