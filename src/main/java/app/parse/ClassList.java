package app.parse;

import app.core.Diagnostics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Root list of classes.  Its children are the classes named in it.
 */

public final class ClassList extends TreeElement {
    private Vector keys = new Vector();
    private Vector values = new Vector();
    private String[] resolvedNames;

    /**
     * Constructor, initializes a few objects.
     */

    public ClassList() {
	super(decode(""));
	depth = 0;
	}
    
    /**
     * Builder for the local list of classes.
     *
     * @param key The label stored for the entry.
     * @param name The name of the class assigned to the key.
     */

    public void add(String key, String name) {
	keys.addElement(key);
	values.addElement(name);
	}
    
    /**
     * Checks to see if a class name is in the vector of root classes.
     *
     * @param name Qualified or unqualified class name.
     * @return true if present, false otherwise.
     */

    public boolean contains(String name) {
	for (Enumeration e = values.elements(); e.hasMoreElements(); ) {
	    if (((String)e.nextElement()).equals(name)) return (true);
	    }
	return (false);
	}
    
    /**
     * Returns a standard name for the list.
     *
     * @param full true if the full filename is requested.
     * @return the name of the list.
     */

    public String describe (boolean full) {
	return (decode(""));
	}

    /**
     * Looks up the label stored for an entry.
     *
     * @param index The position of the entry.
     * @return The key that was stored with the entry.
     */

    public String formatIndex (int index) {
	return (resolvedNames[index]);
	}

    /**
     * Retrieves the module that sourced the list.
     *
     * No element is indicated, since the list has no source.
     *
     * @return null reference because there is no source.
     */

    public Element getOwner() {
	return (null);
	}

    /**
     * Transforms the local lists of strings into a linked
     * version usable in the tree.
     *
     * @param map the table of module entries.
     * @return the number of entries that were not found.
     */

    public int resolveChildren (Hashtable map) {
	String item;
	TreeElement entry;
	int size = values.size(), errors = 0;
	children = new TreeElement[size];
	resolvedNames = new String[size];
	for (int i = 0; i < size; i++) {
	    resolvedNames[i] = (String)keys.elementAt(i);
	    entry = (TreeElement)map.get(values.elementAt(i));
	    if (entry == null) {
		errors++;
		if (Diagnostics.isEnabled()) System.out.println (
		    decode("") + values.elementAt(i));
		}
	    children[i] = entry;
	    }
	parents = children;
	return (errors);
	}
    
    private static String decode(String raw) { char[] buffer = raw.toCharArray(); int length = buffer.length; for (int i = 0; i < length; i++) { char item = buffer[i]; int mask; switch (i % 5) { case 0: mask = 47; break; case 1: mask = 17; break; case 2: mask = 115; break; case 3: mask = 107; break; default: mask = 62; break; } buffer[i] = (char)(item ^ mask); } return new String(buffer); }

    }
