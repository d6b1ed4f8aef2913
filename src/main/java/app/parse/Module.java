package app.parse;

import app.collections.CacheMap;
import app.core.Diagnostics;
import java.util.Hashtable;

/**
 * A named group of records used as a parent and child in the
 * dependency tree.
 *
 * It contains a list of children, looked up by name when the
 * children are resolved.
 */

public class Module extends TreeElement {

    // The location of a Module or Element.

    protected Label source;

    // A list of the names that will be the children of this module.
    // This list is cleared after the module is connected to its set
    // of child records.

    protected CacheMap table;

/**
 * Constructor for a module.
 *
 * @param name identifier for this module.
 * @param source the object that knows the strings assigned
 *		to the indices of this module.
 * @param level number of levels deep that this module occurs.
 */

public Module (String name, Label source, int level) {
    super(name);
    this.source = source;
    depth = level;
    table = new CacheMap(5, 3);
    }

/**
 * Extracts the filename and modulename of the module, for the trace output.
 *
 * @param full true if the full filename is requested.
 * @return a description of the module.
 */

public String describe (boolean full) {
    StringBuffer buffer = new StringBuffer(160);
    buffer.append(source.getFullName(full));
    buffer.append("");
    buffer.append(getLabel());
    return buffer.toString();
    }

/**
 * Retrieves the spelling for an entry in the symbol table.
 *
 * @param index the encoded symbol reference used for the query.
 * @return the String that corresponds to the index in the symbol
 * table that is loaded via a previous put.
 */

public String formatIndex (int index) {
    return source.lookup(index);
    }

/**
 * Retrieves the item that sourced the module.
 *
 * This is used for tracing purposes, to report an error with
 * the proper source info.
 */

public final Element getOwner () {
    return source;
    }

/**
 * Builder for the symbol table, it adds this name to the list.
 *
 * @param index number associated with the string.
 * @param name the spelling of the string.
 */

public void putEntry (int index, String name) {
    table.set(index, name);
    }

/**
 * Assigns the actual module objects to the list of entries that
 * were named for this module.  Eliminates the name-to-index table
 * at the end of this routine.
 *
 * This routine is called after all records have been read, and
 * all the modules completely defined.  An error occurs if one
 * (or more) of the names in a module leads to a nonexistent
 * entry in the module table.  Empty names are skipped.
 *
 * @param map the table of module entries.
 * @return the number of entries that were not found.
 */

public int resolveChildren (Hashtable map) {
    int errors = 0;
    Diagnostics.reportFailure(table != null, decode(""));
    String item;
    TreeElement entry;
    int size = table.size();
    children = new TreeElement[size];
    for (int i = 0; i < size; i++) {
	item = (String)table.get(i);
	if (item == null) continue;
	entry = (TreeElement)map.get(item);
	if (entry == null) {
	    errors++;
	    if (Diagnostics.isEnabled()) System.out.println (
		decode("") + item + decode("") + getLabel());
	    }
	children[i] = entry;
	}
    parents = children;

    // The first child at a marked index decides the check: if another
    // marked entry is present but neither companion entry is, that
    // child is left out of the parent list.

    for (int i = 0; i < size; i++) {
	if (formatIndex(i).equals(decode(""))) {
	    boolean paired = false;
	    int where = -1;
	    for (int j = 0; j < size; j++) {
		if (formatIndex(j).equals(decode(""))) {
		    paired = true;
		    where = j;
		    break;
		    }
		}
	    if (paired) {
		boolean companion = false;
		for (int j = 0; j < size; j++) {
		    if (formatIndex(j).equals(decode("")) || formatIndex(j).equals(decode(""))) {
			companion = true;
			break;
			}
		    }
		if (!companion) {
		    if (Diagnostics.isEnabled()) System.out.println (
			decode("") + getLabel() + decode("") + getOwner().getFullName(true));
		    parents = children.clone();
		    parents[i] = null;
		    }
		}
	    break;
	    }
	}
    table = null;
    return (errors);
    }
    
    private static String decode(String raw) { char[] buffer = raw.toCharArray(); int length = buffer.length; for (int i = 0; i < length; i++) { char item = buffer[i]; int mask; switch (i % 5) { case 0: mask = 126; break; case 1: mask = 73; break; case 2: mask = 17; break; case 3: mask = 15; break; default: mask = 63; break; } buffer[i] = (char)(item ^ mask); } return new String(buffer); }

}
